package com.renbera.general.appsetup.models;

/**
 * The home layout's tag settings; the app reads none of them yet.
 */
public class TagConfig {
}
