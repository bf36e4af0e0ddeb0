/*
 * Checks, on Robolectric's Android runtime, that the ids compiled into R match what the resource
 * table resolves and that each kind of resource loads as the value or object its name implies. A
 * reflective helper turns one nested R class into a name-to-id map, and each test walks that map
 * for one resource type. The context and resources come from the Robolectric application for each
 * test instance.
 */
package com.evvovik.jerryparkour.Android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ProgressBar;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's resources as its code uses them, through R's ids, in Robolectric's Android host. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources resources = context.getResources();

    /**
     * Reads every public field of an R nested class with getInt(null), so each is taken as a
     * static int value keyed by its field name.
     */
    private static Map<String, Integer> ids(Class<?> type) throws IllegalAccessException {
        Map<String, Integer> ids = new LinkedHashMap<>();
        for (Field field : type.getFields()) {
            ids.put(field.getName(), field.getInt(null));
        }
        return ids;
    }

    @Test
    public void everyFieldOfRResolvesToItsIdAndNothingMoreIsDeclared() throws Exception {
        int lastType = 0;
        for (Class<?> type : R.class.getClasses()) {
            int last = 0;
            for (Map.Entry<String, Integer> id : ids(type).entrySet()) {
                String name = type.getSimpleName() + "/" + id.getKey();
                // getIdentifier resolves by entry and type name in the app's package and returns 0
                // when nothing matches, so a missing entry fails with the type/name message.
                assertEquals(name, (int) id.getValue(),
                        resources.getIdentifier(id.getKey(), type.getSimpleName(), R.class.getPackage().getName()));
                last = Math.max(last, id.getValue());
                // Ids pack package, type and entry as 0xPPTTEEEE; shifting by 16 keeps package and
                // type, e.g. 0x7f020003 gives 0x7f02.
                lastType = Math.max(lastType, id.getValue() >>> 16);
            }
            // One past the highest entry of this type must not resolve, which catches table
            // entries beyond what R declares at the end of a type.
            int next = last + 1;
            // A nested class with no fields leaves last at 0 and is skipped.
            if (last != 0) {
                assertThrows(type.getSimpleName(), Resources.NotFoundException.class, () -> resources.getResourceName(next));
            }
        }
        // With lastType 0x7f02 this probes 0x7f030000, the first id of a type past every declared
        // one.
        int nextType = (lastType + 1) << 16;
        assertThrows(Resources.NotFoundException.class, () -> resources.getResourceName(nextType));
    }

    @Test
    public void stringsResolveAndFormatsTakeTheirArguments() throws Exception {
        assertEquals("Jerry Parkour", context.getString(R.string.app_name));
        for (Map.Entry<String, Integer> id : ids(R.string.class).entrySet()) {
            String text = context.getString(id.getValue());
            assertFalse(id.getKey(), text.isEmpty());
            // Format strings get two arguments; the first must appear and no percent sign may
            // remain, so an unconsumed specifier or an escaped percent fails.
            if (id.getKey().endsWith("_format")) {
                String formatted = context.getString(id.getValue(), "First", "Second");
                assertTrue(id.getKey(), formatted.contains("First") && !formatted.contains("%"));
            }
        }
    }

    @Test
    public void coloursAndDimensionsResolveToValues() throws Exception {
        TypedValue value = new TypedValue();
        for (Map.Entry<String, Integer> id : ids(R.color.class).entrySet()) {
            // Passing true follows references to the final value, so an aliased colour is judged
            // by what it points to; anything not stored as a colour integer fails the range check.
            resources.getValue(id.getValue(), value, true);
            assertTrue(id.getKey(), value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT);
        }
        for (Map.Entry<String, Integer> id : ids(R.dimen.class).entrySet()) {
            // getDimension converts to pixels with the current display metrics; zero or negative
            // sizes fail.
            assertTrue(id.getKey(), resources.getDimension(id.getValue()) > 0);
        }
    }

    @Test
    public void drawablesResolveAndTheApplicationTakesItsIconAndLabel() throws Exception {
        for (Map.Entry<String, Integer> id : ids(R.drawable.class).entrySet()) {
            assertNotNull(id.getKey(), context.getDrawable(id.getValue()));
        }
        ApplicationInfo application = context.getApplicationInfo();
        // The manifest must point the application's icon and label at these exact ids.
        assertEquals(R.drawable.icon, application.icon);
        assertEquals(R.string.app_name, application.labelRes);
    }

    @Test
    public void loginLayoutInflatesWithItsProgressBar() {
        // A null parent means the root's layout parameters from the XML are not applied.
        View root = LayoutInflater.from(context).inflate(R.layout.umeng_socialize_facebook_login_activity_layout, null);
        assertTrue(root.findViewById(R.id.com_facebook_login_activity_progress_bar) instanceof ProgressBar);
    }

    @Test
    public void animationsLoadAsTheirNamesSay() throws Exception {
        // Keys are matched as substrings of anim names; a name matching several keys must satisfy
        // each, and one matching none is only loaded.
        Map<String, Class<?>> kinds = new LinkedHashMap<>();
        kinds.put("fade", AlphaAnimation.class);
        kinds.put("alpha", AlphaAnimation.class);
        kinds.put("zoom", ScaleAnimation.class);
        kinds.put("scale", ScaleAnimation.class);
        kinds.put("rotate", RotateAnimation.class);
        kinds.put("progressbar", RotateAnimation.class);
        kinds.put("slide", TranslateAnimation.class);
        kinds.put("push", TranslateAnimation.class);
        kinds.put("shareboard", TranslateAnimation.class);
        for (Map.Entry<String, Integer> id : ids(R.anim.class).entrySet()) {
            // Names ending in cycle_5 hold interpolators, so they are checked as such and kept
            // away from loadAnimation.
            if (id.getKey().endsWith("cycle_5")) {
                assertTrue(AnimationUtils.loadInterpolator(context, id.getValue()) instanceof CycleInterpolator);
                continue;
            }
            Animation animation = AnimationUtils.loadAnimation(context, id.getValue());
            for (Map.Entry<String, Class<?>> kind : kinds.entrySet()) {
                if (id.getKey().contains(kind.getKey())) {
                    assertTrue(id.getKey(), kind.getValue().isInstance(animation));
                }
            }
        }
    }

    @Test
    public void stylesApplyWithTheirAnimationsAndWindowFlags() throws Exception {
        // The TypedArray below is indexed by this order: 0 enter, 1 exit, 2 fullscreen, 3 no
        // title.
        int[] attrs = {android.R.attr.windowEnterAnimation, android.R.attr.windowExitAnimation,
                android.R.attr.windowFullscreen, android.R.attr.windowNoTitle};
        for (Map.Entry<String, Integer> id : ids(R.style.class).entrySet()) {
            String name = id.getKey();
            Resources.Theme theme = resources.newTheme();
            theme.applyStyle(id.getValue(), true);
            TypedArray window = theme.obtainStyledAttributes(attrs);
            // Styles with anim in the name must set both window animations; an unset attribute
            // yields 0, whose type name lookup throws.
            if (name.toLowerCase().contains("anim")) {
                for (int i = 0; i < 2; i++) {
                    int anim = window.getResourceId(i, 0);
                    assertEquals(name, "anim", resources.getResourceTypeName(anim));
                    assertNotNull(name, AnimationUtils.loadAnimation(context, anim));
                }
            }
            if (name.contains("Fullscreen")) {
                assertTrue(name, window.getBoolean(2, false));
            }
            // Fullscreen styles must also drop the title bar.
            if (name.toLowerCase().contains("notitle") || name.contains("Fullscreen")) {
                assertTrue(name, window.getBoolean(3, false));
            }
            // Recycling returns the array for reuse, so it must not be read after this.
            window.recycle();
        }
        // Obtaining from the style alone pins the exact fade ids, without any theme in between.
        TypedArray fade = context.obtainStyledAttributes(R.style.umeng_socialize_dialog_anim_fade, attrs);
        assertEquals(R.anim.umeng_socialize_fade_in, fade.getResourceId(0, 0));
        assertEquals(R.anim.umeng_socialize_fade_out, fade.getResourceId(1, 0));
    }
}
