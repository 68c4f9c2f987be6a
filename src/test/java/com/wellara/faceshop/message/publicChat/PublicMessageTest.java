package com.wellara.faceshop.message.publicChat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Room message types are told apart by their whole "tp": a type that only ends like one is not that type. */
@RunWith(RobolectricTestRunner.class)
public class PublicMessageTest {
    @Test
    public void onlyTheFlashSaleTypeIsAFlashSale() throws Exception {
        PublicMessage sale = PublicMessage.parse("9001", new JSONObject("{\"rcv\":7,\"tp\":\"spf.flashsale\",\"link\":\"http://x\",\"activity_id\":\"7\"}"));
        assertEquals(9, sale.type);
        assertEquals("7", sale.activity_id);
        assertNull(PublicMessage.parse("9001", new JSONObject("{\"tp\":\"sale\",\"link\":\"http://x\"}")));
    }
}
