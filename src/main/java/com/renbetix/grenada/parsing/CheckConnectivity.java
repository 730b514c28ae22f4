package com.renbetix.grenada.parsing;

/** Connectivity check held by the splash screen; the check itself is ConnectionDetector. */
public class CheckConnectivity {
}
