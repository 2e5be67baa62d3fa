package com.belnedor.sdk.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolsUtilTest {

    @Test
    public void accountIsSixToTwentyLettersOrDigitsButNotOnlyDigits() {
        assertTrue(ToolsUtil.checkAccount("player01"));
        assertTrue(ToolsUtil.checkAccount("玩家账号abc"));
        assertFalse(ToolsUtil.checkAccount("pl01"));
        assertFalse(ToolsUtil.checkAccount("123456789"));
        assertFalse(ToolsUtil.checkAccount("player_01"));
        assertFalse(ToolsUtil.checkAccount("abcdefghij0123456789x"));
    }

    @Test
    public void passwordIsSixToTwentyVisibleCharacters() {
        assertTrue(ToolsUtil.checkPassword("a1b2c3"));
        assertTrue(ToolsUtil.checkPassword("Pass#word!"));
        assertFalse(ToolsUtil.checkPassword("a1b2c"));
        assertFalse(ToolsUtil.checkPassword("pass word"));
        assertFalse(ToolsUtil.checkPassword("密码密码密码"));
    }

    @Test
    public void phoneOrEmailAndIdCard() {
        assertTrue(ToolsUtil.checkPhoneAndEmail("13800138000"));
        assertTrue(ToolsUtil.checkPhoneAndEmail("player@mail.example"));
        assertFalse(ToolsUtil.checkPhoneAndEmail("1380013800"));
        assertFalse(ToolsUtil.checkPhoneAndEmail("12800138000"));
        assertFalse(ToolsUtil.checkPhoneAndEmail("player@mail"));
        // GB 11643 check digit
        assertTrue(ToolsUtil.checkSfz("11010519491231002X"));
        assertTrue(ToolsUtil.checkSfz("11010519491231002x"));
        assertFalse(ToolsUtil.checkSfz("110105194912310021"));
        assertFalse(ToolsUtil.checkSfz("11010519491231002"));
    }
}
