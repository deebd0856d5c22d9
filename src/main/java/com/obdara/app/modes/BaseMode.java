package com.obdara.app.modes;

/**
 * Response model of ApiService; the app reads none of its fields.
 */
public class BaseMode {
}
