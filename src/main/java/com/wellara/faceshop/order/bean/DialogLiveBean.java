/*
 * Response body holding two EventInfo entries, pop_event and button_event, exposed through getters
 * only.
 */
package com.wellara.faceshop.order.bean;

import com.ralmevia.common.base.BaseModel;

public class DialogLiveBean extends BaseModel {

    public EventInfo getPop_event() {
        return pop_event;
    }

    private EventInfo pop_event;
    private EventInfo button_event;

    public EventInfo getButton_event() {
        return button_event;
    }
}
