/*
 * Turns an XML tree of shape actions into text that looks like source calls. Each element becomes
 * a call whose arguments are its attribute values, followed by its child elements converted
 * recursively. Five container tags are renamed to ShapeActions calls through nameMap. main runs
 * this on one fixed action file, with a path relative to the working directory, and prints the
 * result.
 */
package fennevio.apps.ditalix.free.data.actions;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import fennevio.apps.ditalix.free.data.actions.xml.BaseXmlParser;
import fennevio.apps.ditalix.free.data.actions.xml.XmlParser;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public final class ActionsCompilerKt {
    private static final Map<String, String> nameMap;

    static {
        // Five tag names map to qualified ShapeActions calls, and the LinkedHashMap keeps them in
        // this insertion order.
        Pair[] pairs = {new Pair<>("parallel", "ShapeActions.parallel"), new Pair<>("sequence", "ShapeActions.sequence"),
                new Pair<>("targetParallel", "ShapeActions.targetParallel"),
                new Pair<>("targetSequence", "ShapeActions.targetSequence"), new Pair<>("target", "ShapeActions.target")};
        Map<String, String> map = new LinkedHashMap<>(MapsKt.mapCapacity(5));
        MapsKt.putAll(map, pairs);
        nameMap = map;
    }

    public static final Map<String, String> getNameMap() {
        return nameMap;
    }

    public static final void main(String[] args) throws IOException, XmlPullParserException {
        Intrinsics.checkParameterIsNotNull(args, "args");
        BaseXmlParser.XmlNode node = new XmlParser().parseXml(new File("app/actions/OriginalImplosionChild.xml"));
        // Kotlin null check: a null parse result fails with a NullPointerException before
        // parseAction runs.
        if (node == null) {
            Intrinsics.throwNpe();
        }
        String parseAction = parseAction(node);
        System.out.println((Object) parseAction);
    }

    /**
     * The call text of one action: the call nameMap names for its tag (other tags stand for
     * themselves), with its attributes and then its child actions as arguments.
     */
    public static final String parseAction(BaseXmlParser.XmlNode node) {
        Intrinsics.checkParameterIsNotNull(node, "node");
        String call = nameMap.containsKey(node.getName()) ? nameMap.get(node.getName()) : node.getName();
        StringBuilder args = new StringBuilder(actionParametersToStr(node));
        if (node.getChildren() != null) {
            for (BaseXmlParser.XmlNode child : node.getChildren()) {
                // The separator is added only when something comes before it, so a node without
                // attributes starts with no comma. For example, <sequence><target
                // a="1"/></sequence> gives ShapeActions.sequence(ShapeActions.target(1)).
                args.append(args.length() > 0 ? ", " : "").append(parseAction(child));
            }
        }
        return call + "(" + args + ")";
    }

    /**
     * The attribute values in document order, separated by ", "; empty without attributes.
     */
    public static final String actionParametersToStr(BaseXmlParser.XmlNode action) {
        Intrinsics.checkParameterIsNotNull(action, "action");
        Map<String, Object> attributes = action.getAttributes();
        // A limit of -1 means no truncation, so the "..." marker never appears. Values go in
        // without quoting, so an attribute a="x" contributes just x.
        return attributes == null ? "" : CollectionsKt.joinToString(attributes.values(), ", ", "", "", -1, "...", null);
    }
}
