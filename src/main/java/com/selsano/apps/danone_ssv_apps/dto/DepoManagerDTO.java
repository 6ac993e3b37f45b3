package com.selsano.apps.danone_ssv_apps.dto;

/**
 * Only a field type of WorkplanDTO; nothing reads its content.
 */
public class DepoManagerDTO {
}
