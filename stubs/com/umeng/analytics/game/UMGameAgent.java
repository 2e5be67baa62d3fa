// Stand-in for the Umeng analytics SDK's game agent: accepts the scenario, player level and exchange reports.
package com.umeng.analytics.game;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UMGameAgent {

    public static void setScenarioType(Context context, MobclickAgent.EScenarioType type) {
    }

    public static void init(Context context) {
    }

    public static void setPlayerLevel(int level) {
    }

    /**
     * Reports nothing; Umeng's game agent records this exchange.
     */
    public static void exchange(double money, String currency, double coin, int source, String orderId) {
    }
}
