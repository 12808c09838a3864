/*
 * Tests DeepLinkHandler.handle with a callback: a back-to-app link, even with a query string,
 * yields BACK_TO_APP. Another path on the same host yields a null action, and a null link calls
 * back nothing. That is why the three calls leave exactly two entries.
 */
package fonts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkHandlerTest {

    @Test
    public void backToAppLinkCallsBackWithItsActionAndOthersWithNone() {
        List<NavigationAction> actions = new ArrayList<>();
        DeepLinkHandler handler = new DeepLinkHandler();

        handler.handle("vpn://host/back-to-app?x=1", actions::add);
        handler.handle("vpn://host/elsewhere", actions::add);
        handler.handle(null, actions::add);

        assertEquals(2, actions.size());
        assertEquals(NavigationAction.BACK_TO_APP, actions.get(0));
        assertNull(actions.get(1));
    }
}
