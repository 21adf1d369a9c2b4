/*
 * Reads XML from a stream through a pull parser supplied by the subclass. It either reports each
 * start tag to a callback or builds a tree of XmlNode objects. The public overloads pass the
 * abstract parser to the protected ones. Those set UTF-8 input and walk tokens until the end of
 * the document. Only start and end tags matter; every other token is skipped. Tree nodes keep a
 * link to their parent, which the builder uses to climb back up as tags close.
 */
package fennevio.apps.ditalix.free.data.actions.xml

import org.xmlpull.v1.XmlPullParser
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.util.Collections

abstract class BaseXmlParser {

    fun parseXml(stream: InputStream, listener: (String, Map<String, Any?>) -> Unit) =
        parseXml(stream, listener, parser)

    /**
     * Each start tag gets a new attribute map of its own, which is empty when the tag has no
     * attributes. End tags and text cause no call, and the stream is not closed here.
     */
    protected fun parseXml(stream: InputStream, listener: (String, Map<String, Any?>) -> Unit, parser: XmlPullParser) {

        parser.setInput(stream, "UTF-8")
        var eventType = parser.nextToken()

        while (eventType != XmlPullParser.END_DOCUMENT) {
            when (eventType) {
                XmlPullParser.START_TAG -> {
                    val attributes: MutableMap<String,Any?> = mutableMapOf()
                    with(parser) {
                        for (i in 0 until getAttributeCount())
                            attributes.put(getAttributeName(i), getAttributeValue(i))
                    }
                    listener.invoke(parser.getName(), attributes)
                }
            }
            eventType = parser.nextToken()
        }
    }

    abstract val parser: XmlPullParser

    /**
     * use closes the file stream once parsing ends, including when parsing throws.
     */
    fun parseXml(file: File): XmlNode? =
        FileInputStream(file).use { xmlInputStream ->  parseXml(xmlInputStream, parser) }

    fun parseXml(stream: InputStream): XmlNode? =
        parseXml(stream, parser)

    /**
     * root holds the element that is currently open. A start tag appends a new node to it and
     * descends; an end tag climbs to the parent but stays put at a node without one, so the
     * outermost element is what is returned. Example: <a><b/><c/></a> moves through a, b, a, c, a,
     * and a is kept at its own end tag, giving a with children [b, c]. The result is null when the
     * input has no element.
     */
    protected fun parseXml(stream: InputStream, parser: XmlPullParser): XmlNode? {

        var eventType: Int
        var root: XmlNode? = null

        parser.setInput(stream, "UTF-8")
        eventType = parser.nextToken()

        while (eventType!= XmlPullParser.END_DOCUMENT) {
            when (eventType) {
                XmlPullParser.START_TAG -> {
                    val parent = root
                    val cur = XmlNode(parser.name, parent)
                    parent?.apply {
                        if (children == null)
                            children = mutableListOf()
                        children!!.add(cur)
                    }
                    // attributes stays null for tags that have none, so readers must go through
                    // the null-safe accessors below.
                    if (parser.getAttributeCount() > 0) {
                        val attrs = mutableMapOf<String,Any?>()
                        cur.attributes = attrs
                        with(parser) {
                            for (i in 0 until attributeCount) {
                                attrs.put(getAttributeName(i), getAttributeValue(i))
                            }
                        }
                    }
                    root = cur
                }
                XmlPullParser.END_TAG -> {
                    root = root?.parent ?: root
                }
            }
            eventType = parser.nextToken()
        }

        return root
    }

    data class XmlNode(val name: String, val parent: XmlNode?) {

        var attributes: MutableMap<String,Any?>? = null
        var children: MutableList<XmlNode>? = null


        /**
         * Both lookups give null or the default when the node has no attributes or lacks the key.
         */
        fun <T> attr(name: String): T? = attributes?.get(name) as T?
        fun <T> attr(name: String, default: T): T = attributes?.get(name) as? T ?: default

        /**
         * Gives an empty list when there are no children or none has this name; child returns null
         * in the same cases.
         */
        fun children(name: String) =
            children?.filter { it.name == name } ?: Collections.EMPTY_LIST as List<XmlNode>
        fun child(name: String) =
            children?.find { it.name == name }

    }

}
