/*
 * Robolectric tests of the recycler helpers. ViewFlinger's smooth scroll is driven frame by frame
 * on the paused main looper. RecyclerAccessibilityDelegate is checked for routing calls either to
 * a stored per-item delegate or to the framework. LayoutState.nextView is checked for how it steps
 * positions. Each test gets a fresh activity whose content is a bare RecyclerView with a plain
 * LayoutManager assigned straight to its field.
 */
package app.recycler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.recyclerview.widget.RecyclerView;

import accessibility.AccessibilityNodeInfoWrapper;
import compat.AccessibilityDelegateBase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RecyclerPiecesTest {
    private Activity activity;
    private RecyclerView recyclerView;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        recyclerView = new RecyclerView(activity);
        activity.setContentView(recyclerView);
        // Idling the looper lets the first layout run, giving the view the nonzero height that the
        // scroll test checks before scrolling.
        shadowOf(Looper.getMainLooper()).idle();
        recyclerView.layoutManager = new RecyclerView.LayoutManager();
    }

    /** Runs frames until the scroll state returns to 0; gives the scroll offset seen at each frame. */
    private List<Integer> runFrames() {
        List<Integer> offsets = new ArrayList<>();
        // The observer records getScrollY after each reported frame, so the list traces the
        // scroll's path; assigning it replaces any earlier observer.
        recyclerView.scrollObserver = (rv, dx, dy) -> offsets.add(rv.getScrollY());
        // Callers must start a scroll first, because state 2 is expected on entry.
        assertEquals(2, recyclerView.getScrollState());
        // Each idleFor advances the paused clock 16 ms, one frame; 500 frames cap a scroll that
        // never settles.
        for (int i = 0; i < 500 && recyclerView.getScrollState() != 0; i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        return offsets;
    }

    @Test
    public void smoothScrollMovesBy300OverFramesAndEndsIdle() {
        assertTrue(recyclerView.getHeight() > 0);
        ViewFlinger flinger = new ViewFlinger(recyclerView);
        flinger.smoothScrollBy(0, 300, 250, null);
        List<Integer> offsets = runFrames();
        assertEquals(300, recyclerView.getScrollY());
        assertEquals(0, recyclerView.getScrollX());
        assertEquals(0, recyclerView.getScrollState());
        assertTrue(offsets.size() > 5);
        // The observer hears only from frames after which the scroll goes on, so the frame that
        // reaches 300 is not recorded and the last offset seen stays below 300.
        assertTrue(offsets.get(offsets.size() - 1) < 300);

        // Integer.MIN_VALUE as the duration still yields a scroll of several frames covering the
        // full 300 px, ending at 600.
        flinger.smoothScrollBy(0, 300, Integer.MIN_VALUE, null);
        offsets = runFrames();
        assertEquals(600, recyclerView.getScrollY());
        assertEquals(0, recyclerView.getScrollState());
        assertTrue(offsets.size() > 5);
    }

    @Test
    public void accessibilityGoesToStoredItemDelegateElseFramework() {
        RecyclerAccessibilityDelegate delegate =
                new RecyclerAccessibilityDelegate(new RecyclerViewDelegate(recyclerView));
        View item = new View(activity);
        recyclerView.addView(item);
        item.setContentDescription("framework");
        boolean[] clicked = {false};
        item.setOnClickListener(v -> clicked[0] = true);

        AccessibilityNodeInfoWrapper info = new AccessibilityNodeInfoWrapper(AccessibilityNodeInfo.obtain());
        delegate.onInitializeAccessibilityNodeInfo(item, info);
        assertEquals("framework", info.nodeInfo.getContentDescription());
        // With no item delegate stored, the click action reaches the view's own click listener and
        // returns true.
        assertTrue(delegate.performAccessibilityAction(item, AccessibilityNodeInfo.ACTION_CLICK, null));
        assertTrue(clicked[0]);

        // Once a delegate is stored for the item, it takes both calls: the description becomes
        // "item", its false result is returned, and the view's listener never runs.
        delegate.itemDelegates.put(item, new AccessibilityDelegateBase() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoWrapper nodeInfo) {
                nodeInfo.nodeInfo.setContentDescription("item");
            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                return false;
            }
        });
        clicked[0] = false;
        info = new AccessibilityNodeInfoWrapper(AccessibilityNodeInfo.obtain());
        delegate.onInitializeAccessibilityNodeInfo(item, info);
        assertEquals("item", info.nodeInfo.getContentDescription());
        assertFalse(delegate.performAccessibilityAction(item, AccessibilityNodeInfo.ACTION_CLICK, null));
        assertFalse(clicked[0]);
    }

    @Test
    public void nextViewStepsByItemDirectionAndGivesNullForEmptyScrapList() {
        List<Integer> asked = new ArrayList<>();
        Recycler recycler = position -> {
            asked.add(position);
            return new View(activity);
        };
        LayoutState layoutState = new LayoutState();
        layoutState.currentPosition = 5;
        layoutState.itemDirection = -1;
        // nextView asks the recycler for currentPosition and then adds itemDirection: it asks for
        // 5 and 4 going down, then 3 after the direction turns to 1, ending at 4.
        layoutState.nextView(recycler);
        layoutState.nextView(recycler);
        layoutState.itemDirection = 1;
        layoutState.nextView(recycler);
        assertEquals(List.of(5, 4, 3), asked);
        assertEquals(4, layoutState.currentPosition);

        // Once scrapList is set, even to an empty list, nextView returns null without asking the
        // recycler or moving the position.
        layoutState.scrapList = new ArrayList<>();
        assertNull(layoutState.nextView(recycler));
        assertEquals(4, layoutState.currentPosition);
        assertEquals(3, asked.size());
    }
}
