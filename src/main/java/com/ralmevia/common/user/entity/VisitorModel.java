package com.ralmevia.common.user.entity;

import com.ralmevia.common.base.BaseModel;

/**
 * Answer of a visitor login (ACCOUT_VISITOR_LOGIN); the app reads only the envelope.
 */
public class VisitorModel extends BaseModel {
}
