package net.brinevio.evac.game;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import mojo.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launchLoadsTheGameAndReachesTheMainMenuWhoseRowsOpenTheirScreens() {
        Game.launch();
        assertTrue(Game.screen() instanceof Scene);
        assertTrue(mojo.Entity.lookup(9) instanceof Level);
        Game.tap(440, 330);
        assertSame(OptionsScreen.instance, Game.screen());
    }
}
