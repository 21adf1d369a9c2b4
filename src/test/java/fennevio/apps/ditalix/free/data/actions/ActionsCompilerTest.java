/*
 * Feeds a small nested action document through XmlParser and ActionsCompilerKt.parseAction and
 * checks the exact text produced: container elements become ShapeActions calls wrapping their
 * children in document order, attributes become positional arguments, and leaf actions such as
 * moveBy and alpha appear without the ShapeActions prefix.
 */
package fennevio.apps.ditalix.free.data.actions;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import fennevio.apps.ditalix.free.data.actions.xml.XmlParser;

public class ActionsCompilerTest {

    @Test
    public void nestedDocumentBecomesNestedCallText() throws Exception {
        String xml = "<sequence><target actor=\"parent.frontFace\"><moveBy x=\"1\" y=\"2\"/></target>"
                + "<parallel><alpha value=\"0\"/><targetSequence/></parallel></sequence>";
        String text = ActionsCompilerKt.parseAction(new XmlParser().parseXml(
                new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
        assertEquals("ShapeActions.sequence(ShapeActions.target(parent.frontFace, moveBy(1, 2)), "
                + "ShapeActions.parallel(alpha(0), ShapeActions.targetSequence()))", text);
    }
}
