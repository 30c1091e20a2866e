/*
 * Runs list adapters and a fragment directly, outside any screen: the score options adapter, the
 * shop promotions adapter, the cart popup adapter with the Handler messages its buttons post, and
 * the slide fragment. A plain Activity built by Robolectric supplies the context, and a bare
 * ListView serves as the parent for each getView call. No backend and no login are involved.
 */
package com.milera.m6wmr;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import bean.GoodsBean;
import bean.ShopdetActivityBean;
import data.Main_ShopActivitysAdapter;
import data.PupCarAdapter;
import data.ScoreAdapter;
import syrolia.SlidFrament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The parts that no screen of the first commit uses yet. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    /**
     * JUnit makes a new instance per test, so every test gets its own activity and parent list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ListView parent = new ListView(activity);

    /**
     * Throws if the id is missing from the row or is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void scoreOptionsHighlightOnlyTheCurrentRow() {
        List<Map<String, Object>> options = new ArrayList<>();
        // Makes two options: index 0 offers 抵扣1元 for 100积分 and index 1 offers 抵扣2元 for 200积分.
        for (int i = 1; i <= 2; i++) {
            Map<String, Object> option = new HashMap<>();
            option.put("text1", "抵扣" + i + "元");
            option.put("text2", i * 100 + "积分");
            options.add(option);
        }
        // The third argument is the colour that the current row's text takes below.
        ScoreAdapter adapter = new ScoreAdapter(activity, options, "#ff6e6e", "");
        adapter.setCurrent(1);
        View chosen = adapter.getView(1, null, parent);
        assertEquals("200积分", text(chosen, R.id.tv_score_money));
        assertEquals(View.VISIBLE, chosen.findViewById(R.id.imv_select).getVisibility());
        assertEquals(Color.parseColor("#ff6e6e"), ((TextView) chosen.findViewById(R.id.tv_user_money)).getCurrentTextColor());
        // Passing the chosen row back as convertView shows that getView resets the mark and colour
        // instead of keeping them from the recycled view.
        View other = adapter.getView(0, chosen, parent);
        assertEquals("抵扣1元", text(other, R.id.tv_user_money));
        assertEquals(View.GONE, other.findViewById(R.id.imv_select).getVisibility());
        assertEquals(Color.parseColor("#666666"), ((TextView) other.findViewById(R.id.tv_user_money)).getCurrentTextColor());
    }

    @Test
    public void shopPromotionsShowTheirNames() {
        List<ShopdetActivityBean> promotions = new ArrayList<>();
        ShopdetActivityBean promotion = new ShopdetActivityBean();
        promotion.setName("满30减5");
        promotion.setMigurl("/images/jian.png");
        promotions.add(promotion);
        Main_ShopActivitysAdapter adapter = new Main_ShopActivitysAdapter(activity, promotions);
        assertEquals(1, adapter.getCount());
        assertEquals("满30减5", text(adapter.getView(0, null, parent), R.id.name));
    }

    @Test
    public void cartRowsShowCountAndPriceAndPostTheirPlusAndMinus() {
        final List<Message> posted = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Message.obtain copies each message because the looper recycles the original
                // after dispatch, which would clear arg1 and obj before the asserts.
                posted.add(Message.obtain(msg));
                return true;
            }
        });
        List<GoodsBean> cart = new ArrayList<>();
        GoodsBean noodles = new GoodsBean();
        noodles.setname("牛肉面 大碗,");
        noodles.setcounts("2");
        noodles.setcost(12.5f);
        GoodsBean juice = new GoodsBean();
        juice.setname("果汁");
        juice.setcounts("9");
        // The juice has a spec, so its row shows the spec count 3 rather than its total of 9.
        juice.setGgid("7");
        juice.setGgnum("3");
        juice.setcost(6);
        cart.add(noodles);
        cart.add(juice);
        PupCarAdapter adapter = new PupCarAdapter(activity, cart, handler);

        View row = adapter.getView(0, null, parent);
        assertEquals("the trailing comma goes", "牛肉面 大碗", text(row, R.id.name));
        assertEquals("2", text(row, R.id.goodscoust));
        // The cost 12.5 is shown with two decimals.
        assertEquals("12.50", text(row, R.id.goodscost));
        View spec = adapter.getView(1, null, parent);
        assertEquals("a spec line counts its spec", "3", text(spec, R.id.goodscoust));

        spec.findViewById(R.id.addgdbtn).performClick();
        row.findViewById(R.id.delgdbtn).performClick();
        // Clicks only post to the handler; idling the main looper delivers both messages before
        // they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, posted.size());
        // The add click on row 1 is posted first with arg1 33 and obj 1, its position; the minus
        // click on row 0 follows with arg1 34 and obj 0.
        assertEquals(33, posted.get(0).arg1);
        assertEquals(1, posted.get(0).obj);
        assertEquals(34, posted.get(1).arg1);
        assertEquals(0, posted.get(1).obj);
    }

    @Test
    public void aSlideShowsTheImageItWasGiven() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ImageView image = new ImageView(host);
        SlidFrament slide = new SlidFrament();
        // The image is handed over before the fragment is added, and the fragment places it into
        // ll_slid once its view is made.
        slide.setImagetView(image);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, slide).commitNow();
        LinearLayout holder = (LinearLayout) slide.getView().findViewById(R.id.ll_slid);
        assertSame(holder, image.getParent());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, image.getLayoutParams().width);
        // paged away and back: the view is made again around the same image
        host.getSupportFragmentManager().beginTransaction().detach(slide).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(slide).commitNow();
        // The image now sits in the new holder, so it left the old one; addView would throw for a
        // view that still had a parent.
        assertSame(slide.getView().findViewById(R.id.ll_slid), image.getParent());
    }
}
