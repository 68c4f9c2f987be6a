/*
 * Data-free user event LoginHandler fires before writing each login request.
 */
package com.wellara.faceshop.connection.core.handler.login;

import com.meelive.ingkee.base.utils.ProguardKeep;

public class LoginStartEvent implements ProguardKeep {
}
