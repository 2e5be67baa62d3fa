// Stand-in for the SMC pay client's settings: the stage of the last payment and where the
// plug-in's version information is published for that stage.
package com.zaltedex.smc.sdk.common;

import com.zaltedex.smc.sdk.common.enums.Stage;

public class Constant {
    private static volatile Stage targetStage = Stage.PROD;

    public static Stage getTargetStage() {
        return targetStage;
    }

    public static void setTargetStage(Stage stage) {
        targetStage = stage;
    }

    public static String getAPKVersionURL() {
        return targetStage == Stage.PROD
                ? "http://smc.zaltedex.example/apk/version.json"
                : "http://smc-test.zaltedex.example/apk/version.json";
    }
}
