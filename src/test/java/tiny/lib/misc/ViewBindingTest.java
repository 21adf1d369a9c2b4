package tiny.lib.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fennevio.apps.ditalix.free.R;
import tiny.lib.misc.annotations.LayoutAnnotation;
import tiny.lib.misc.annotations.ViewId;
import tiny.lib.misc.app.binding.BoundViews.BoundView;
import tiny.lib.misc.app.binding.ViewBinder;
import tiny.lib.misc.events.ResourceLookup;

/** "R.x.y" paths, and views bound through @LayoutAnnotation, @ViewId and bound-view properties. */
@RunWith(RobolectricTestRunner.class)
public class ViewBindingTest {
    static class Base {
        @ViewId(id = "R.id.wizardPageText")
        View notBound;
    }

    @LayoutAnnotation(layout = "R.layout.wizard_content")
    static class Host extends Base {
        @ViewId(id = "R.id.wizardPageText")
        View text;
        View plain;
    }

    static class SubHost extends Host {
    }

    static class NoLayout {
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void resolvesResourcePaths() {
        assertEquals(R.layout.wizard_content, ResourceLookup.getResourceIdByPath(context, "R.layout.wizard_content"));
        assertEquals(android.R.string.ok, ResourceLookup.getResourceIdByPath(context, "android.R.string.ok"));
        assertEquals(0, ResourceLookup.getResourceIdByPath(context, "R.string.no_such_string"));
        assertEquals(0, ResourceLookup.getResourceIdByPath(context, "R.layout"));
    }

    @Test
    public void inflatesTheAnnotatedLayoutAndBindsFieldsBelowTheStopClass() {
        SubHost host = new SubHost();
        View root = ViewBinder.inflate(host, LayoutInflater.from(context));
        assertNotNull(root.findViewById(R.id.wizardPageCustomView));
        ViewBinder.bind(host, root, Base.class);
        assertSame(root.findViewById(R.id.wizardPageText), host.text);
        assertNull(host.plain);
        assertNull(host.notBound);
        assertNull(ViewBinder.inflate(new NoLayout(), LayoutInflater.from(context)));
    }

    @Test
    public void boundViewFindsItsViewByIdOrPropertyNameUntilCleared() {
        View first = LayoutInflater.from(context).inflate(R.layout.wizard_content, null);
        View second = LayoutInflater.from(context).inflate(R.layout.wizard_content, null);
        KProperty property = Reflection.property1(new PropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(ViewBindingTest.class), "wizardPageCustomView", "getWizardPageCustomView()Landroid/view/View;"));
        BoundView<Object, View> byName = new BoundView<>(null);
        BoundView<Object, View> byId = new BoundView<>(R.id.wizardPageText);
        assertSame(first.findViewById(R.id.wizardPageCustomView), byName.getValue(first, property));
        assertSame(first.findViewById(R.id.wizardPageText), byId.getValue(first, property));
        assertSame(first.findViewById(R.id.wizardPageCustomView), byName.getValue(second, property));
        byName.clear();
        assertSame(second.findViewById(R.id.wizardPageCustomView), byName.getValue(second, property));
    }
}
