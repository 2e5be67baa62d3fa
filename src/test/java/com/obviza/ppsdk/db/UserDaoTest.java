package com.obviza.ppsdk.db;

import static org.junit.Assert.assertEquals;

import com.obviza.ppsdk.model.internal.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserDaoTest {

    @Test
    public void savedAccountsAreListedOnceAndDeletedByAccount() {
        UserDao dao = UserDao.getInstance(RuntimeEnvironment.getApplication());
        dao.add("101", "fr900000001", "abc123");
        dao.add("102", "fr900000002", "def456");
        // Logging in after registering updates the saved row rather than adding one.
        dao.update("101", "fr900000001", "abc123", "session-1");
        dao.delete("fr900000002");

        List<UserInfo> mine = new ArrayList<>();
        for (UserInfo user : dao.findAllByTimeOrder()) {
            if (user.getUserName().startsWith("fr90000000")) {
                mine.add(user);
            }
        }
        assertEquals(1, mine.size());
        assertEquals("101", mine.get(0).getUid());
        assertEquals("fr900000001", mine.get(0).getUserName());
        assertEquals("abc123", mine.get(0).getPassword());
    }
}
