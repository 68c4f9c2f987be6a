/*
 * Data-free user event LoginHandler fires after handling an OP_ZERO_ALT login reply.
 */
package com.wellara.faceshop.connection.core.handler.login;

import com.meelive.ingkee.base.utils.ProguardKeep;

public class UaLoginSuccessEvent implements ProguardKeep {
}
