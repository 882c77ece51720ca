// Stand-in for the Ampiri ads SDK: why an ad load ended.
package com.ampiri.sdk.mediation;

public enum ResponseStatus {
    OK,
    NO_FILL,
    ERROR
}
