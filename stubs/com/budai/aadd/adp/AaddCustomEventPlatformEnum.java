/*
 * Stand-in for the AdsMogo banner SDK's custom ad platforms (com.budai.aadd.adp): the app uses it
 * only as a parameter type, so it names no platform.
 */
package com.budai.aadd.adp;

public enum AaddCustomEventPlatformEnum {
}
