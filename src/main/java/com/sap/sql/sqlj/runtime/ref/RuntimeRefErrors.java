package com.sap.sql.sqlj.runtime.ref;

/**
 * The SQLJ runtime errors raised by this library's SQLJ bridges, such as
 * <code>raise_NULL_CONN_CTX()</code>; they are those of the served SQLJ runtime.
 */
public class RuntimeRefErrors extends sqlj.runtime.error.RuntimeRefErrors {
}
