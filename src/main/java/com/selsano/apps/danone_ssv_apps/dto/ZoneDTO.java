package com.selsano.apps.danone_ssv_apps.dto;

/**
 * Package-private like ZoneDateDTO, which holds it. Nothing reads its content.
 */
class ZoneDTO {
}
