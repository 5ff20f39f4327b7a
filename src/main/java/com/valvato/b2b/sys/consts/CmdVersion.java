package com.valvato.b2b.sys.consts;

/**
 * One nested class per API version other than ver1.0 (e.g. Ver2_0 gives "ver2.0"), each holding
 * fields named like the CMDTYPE paths served under it. Without nested classes every path uses
 * ver1.0.
 */
public class CmdVersion {
}
