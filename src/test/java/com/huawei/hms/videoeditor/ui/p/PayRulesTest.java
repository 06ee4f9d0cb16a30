/*
 * Checks the pay helpers by their outputs. AlipayOrderInfo.build turns a map into an encoded query
 * string, AlipayResult reads resultStatus from an answer map, and InputRules.isAlipayPaid decides
 * from that status whether payment went through.
 */
package com.huawei.hms.videoeditor.ui.p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** The Alipay order info (AlipayOrderInfo), its answer (AlipayResult) and the pay result rule (InputRules). */
public class PayRulesTest {
    @Test
    public void orderInfoAndPayResult() {
        Map<String, String> order = new HashMap<>();
        order.put("sign", "s+/=");
        order.put("total_amount", "18.0");
        order.put("subject", "VIP 月度");
        // The keys come out in a fixed order (subject, total_amount, sign) whatever the HashMap
        // order; a space becomes "+", and "+", "/", "=" and the Chinese text are percent-encoded.
        assertEquals("subject=VIP+%E6%9C%88%E5%BA%A6&total_amount=18.0&sign=s%2B%2F%3D", AlipayOrderInfo.build(order));
        assertEquals("", AlipayOrderInfo.build(null));

        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", "6001");
        assertEquals("6001", new AlipayResult(answer).getResultStatus());
        assertNull(new AlipayResult(null).getResultStatus());
        // Among the statuses tried, only "9000" counts as paid; "6001" and null do not.
        assertFalse(InputRules.isAlipayPaid(new AlipayResult(answer).getResultStatus()));
        assertFalse(InputRules.isAlipayPaid(null));
        assertTrue(InputRules.isAlipayPaid("9000"));
    }
}
