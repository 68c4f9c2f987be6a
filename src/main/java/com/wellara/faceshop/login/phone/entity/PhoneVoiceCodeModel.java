/*
 * Response model that adds a request_id string to the inherited bind flag, and is marked
 * ProguardKeep.
 */
package com.wellara.faceshop.login.phone.entity;

import com.meelive.ingkee.base.utils.ProguardKeep;

public class PhoneVoiceCodeModel extends IsPhoneBindModel implements ProguardKeep {
    private static final long serialVersionUID = 1L;

    public String request_id;
}
