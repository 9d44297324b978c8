/*
 * Robolectric tests of the t7477pay and t7477update bridges against the AcehandSDK class, whose
 * log lines tagged "AcehandSDK" record what it was told. ORDER and ROLE are the raw JSON texts the
 * page would send. setPayAnswerForTest picks the payment outcome, and the @After method restores
 * unpaid. The tests cover the page's answer for each outcome, each role event with its flag, and
 * incomplete input being refused before AcehandSDK is called.
 */
package sdk.tfun.com.shwebgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanrenia.sdk.api.AcehandSDK;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Jobs 5 (payment) and 6 (role update). */
@RunWith(RobolectricTestRunner.class)
public class PayRoleTest {
    /**
     * ROLE leaves the closing brace off so callers append fields; ORDER closes it after the order
     * fields.
     */
    private static final String ROLE = "{\"server_id\":\"s1\",\"server_name\":\"One\",\"role_id\":\"r7\","
            + "\"role_name\":\"Hero\",\"role_level\":\"12\",\"vip_level\":\"\",\"guild_name\":\"G\"";
    static final String ORDER = ROLE + ",\"game_code\":\"P0000246\",\"channel_code\":\"C0000016\","
            + "\"timestamp\":\"1\",\"tokenid\":\"t\",\"uname\":\"u\",\"order_money\":\"6\",\"product_id\":\"gem6\","
            + "\"product_desc\":\"6 gems\",\"extra\":\"x\",\"order_num\":\"CP42\"}";

    @After
    public void unpaid() {
        // Resets the shared instance so the next test starts from the unpaid answer.
        AcehandSDK.getInstance().setPayAnswerForTest(AcehandSDK.PAY_UNPAID);
    }

    /** What the platform stand-in was told since the last look, lifecycle left out. */
    private static List<String> platformTold() {
        List<String> told = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AcehandSDK")) {
            // Only calls beginning with set or payment are kept.
            if (item.msg.startsWith("set") || item.msg.startsWith("payment")) {
                told.add(item.msg);
            }
        }
        // Clearing makes each call return only lines logged since the previous call; tests call it
        // once first to drop start-up lines.
        ShadowLog.clear();
        return told;
    }

    @Test
    public void payAnswersThePageWithWhatThePlatformSaid() throws Exception {
        GamePage page = GamePage.launch();
        page.call("t7477pay", "pay", ORDER);
        JSONObject unpaid = page.answer("isMicroAppPay");
        // Unpaid answers code -1, with order_num echoed as error.cpOrderID.
        assertEquals(-1, unpaid.getInt("code"));
        assertEquals("CP42", unpaid.getJSONObject("error").getString("cpOrderID"));
        assertTrue(platformTold().get(0).contains("cpOrder=CP42, product=gem6"));

        AcehandSDK.getInstance().setPayAnswerForTest(AcehandSDK.PAY_PAID);
        page.call("t7477pay", "pay", ORDER);
        JSONObject paid = page.answer("isMicroAppPay");
        assertEquals(0, paid.getInt("code"));
        assertEquals("CP42", paid.getJSONObject("data").getString("cpOrderID"));
        // extrasParams carries the order's game_code.
        assertEquals("P0000246", paid.getJSONObject("data").getString("extrasParams"));
        // The order id from the AcehandSDK answer starts with SP.
        assertTrue(paid.getJSONObject("data").getString("spOrderID").startsWith("SP"));

        AcehandSDK.getInstance().setPayAnswerForTest(AcehandSDK.PAY_CANCELLED);
        page.call("t7477pay", "pay", ORDER);
        // Cancel answers -2, distinct from unpaid -1.
        assertEquals(-2, page.answer("isMicroAppPay").getInt("code"));
    }

    @Test
    public void roleTypesTellThePlatformWithTheirFlags() throws Exception {
        GamePage page = GamePage.launch();
        platformTold();
        // Each row holds the role type, the expected log prefixes in order, and optionally a
        // currentFlag fragment the last line must contain; exitGame has no flag.
        String[][] expected = {
                {"createRole", "setGameRoleInfo", "currentFlag=1"},
                {"enterGame", "setGameRoleOn", "setGameRoleInfo", "currentFlag=0"},
                {"levelUp", "setGameRoleInfo", "currentFlag=2"},
                {"exitGame", "setGameRoleOff"}};
        for (String[] type : expected) {
            // Appends role_money and type to close the ROLE object.
            page.call("t7477update", "role", ROLE + ",\"role_money\":\"99\",\"type\":\"" + type[0] + "\"}");
            List<String> told = platformTold();
            // The expected count is the number of prefixes: length minus two when a flag ends the
            // row, otherwise minus one, e.g. 2 for enterGame and 1 for exitGame.
            assertEquals(type[0], type[type.length - 1].startsWith("current") ? type.length - 2 : type.length - 1,
                    told.size());
            for (int i = 0; i < told.size(); i++) {
                assertTrue(told.get(i), told.get(i).startsWith(type[i + 1]));
                // An empty vip_level is expected as vip=0, and role_money as the balance.
                assertTrue(told.get(i), told.get(i).contains("role=r7(Hero), level=12, vip=0, balance=99"));
            }
            assertTrue(told.get(told.size() - 1).contains(type[type.length - 1]));
        }
    }

    @Test
    public void aMissingFieldIsRefusedBeforeThePlatformIsCalled() throws Exception {
        GamePage page = GamePage.launch();
        platformTold();
        try {
            // Renaming order_num removes it; the bridge must throw, which reflection delivers as
            // InvocationTargetException.
            page.call("t7477pay", "pay", ORDER.replace("\"order_num\"", "\"num\""));
            throw new AssertionError("pay took an order without order_num");
        } catch (InvocationTargetException e) {
            assertTrue(e.getCause().getMessage().contains("order_num"));
        }
        // A role without role_money raises nothing here, yet no set or payment line may follow.
        page.call("t7477update", "role", ROLE + ",\"type\":\"createRole\"}");
        assertTrue(platformTold().isEmpty());
    }
}
