package com.huawei.hms.videoeditor.ui.p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** Issue 4: the Alipay order info (rw1), its answer (sw1) and the pay result rule (k02). */
public class PayRulesTest {
    @Test
    public void orderInfoAndPayResult() {
        Map<String, String> order = new HashMap<>();
        order.put("sign", "s+/=");
        order.put("total_amount", "18.0");
        order.put("subject", "VIP 月度");
        assertEquals("subject=VIP+%E6%9C%88%E5%BA%A6&total_amount=18.0&sign=s%2B%2F%3D", rw1.a(order));
        assertEquals("", rw1.a(null));

        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", "6001");
        assertEquals("6001", new sw1(answer).c());
        assertNull(new sw1(null).c());
        assertFalse(k02.a(new sw1(answer).c()));
        assertFalse(k02.a((String) null));
        assertTrue(k02.a("9000"));
    }
}
