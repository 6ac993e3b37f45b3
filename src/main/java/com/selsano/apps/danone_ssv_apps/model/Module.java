/*
 * Pairs a numeric id with a raw JSON string in two package-private fields.
 */
package com.selsano.apps.danone_ssv_apps.model;

public class Module {
    long id;
    String json;
}
