package com.valvato.b2b.sys.consts;

/**
 * API paths looked up by field name through reflection (HttpUtil.resolveApiVersion). A path is
 * listed here only when it is served under another version than ver1.0; none is.
 */
public class CMDTYPE {
}
