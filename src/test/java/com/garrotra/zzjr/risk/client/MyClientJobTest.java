/*
 * Signs in, opens the my-clients screen and checks both pager pages: the channel list on page 0
 * and the adviser list on page 1. Each page is waited on until rows arrive, then its rows are
 * counted and its first row is compared as alternating label and value texts.
 */
package com.garrotra.zzjr.risk.client;

import android.content.Intent;
import android.widget.ListView;

import com.garrotra.zzjr.risk.activity.MyClientActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** Job 4: my clients, the channels and the advisers of the signed-in staff member (issue 10). */
public class MyClientJobTest extends ClientTest {

    @Test
    public void channelsAndAdvisersAreListed() {
        signIn();
        MyClientActivity host = launch(MyClientActivity.class, new Intent());
        ListView channels = page(host, 0);
        // Rows arrive asynchronously, so counting before this wait would see zero, since count
        // treats a list without an adapter as empty.
        waitUntil("channels", () -> count(channels) > 0);
        assertEquals(3, count(channels));
        assertEquals(List.of("渠道编号", "QD001", "渠道名称", "徐汇安信咨询", "负责人", "马骏", "联系电话", "13811110001",
                "签约时间", "2023-03-01", "银行卡号", "6222020200001234"), rows(channels).get(0));

        ListView advisers = page(host, 1);
        waitUntil("advisers", () -> count(advisers) > 0);
        assertEquals(3, count(advisers));
        assertEquals(List.of("手机号", "13911110001", "姓名", "罗佳", "昵称", "佳佳顾问", "注册时间", "2023-05-06",
                "银行卡号", "6217000010001111"), rows(advisers).get(0));
    }
}
