/*
 * Reads a plugin config XML document with a pull parser and collects one PluginConfig per plugin
 * element, keyed by plugin name. Start tags fill per-plugin scratch fields from param elements,
 * and the plugin end tag turns those fields into a config and resets them. loadConfig opens the
 * stream from either an Android resource URI or a content resolver, and getPluginConfigs returns
 * the collected map.
 */
package com.youku.oneplayer.config;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.util.Xml;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ConfigXmlParser {

    private HashMap<String, PluginConfig> pluginConfigs;
    private static String TAG = "ConfigXmlParser";

    /**
     * The levels are kept as strings here and parsed only when the plugin element closes, so "0"
     * is the default for a plugin with no level params.
     */
    public ConfigXmlParser() {
        pluginName = "";
        inPlugin = false;
        enabled = false;
        lazyLoad = false;
        level = "0";
        className = "";
        paramName = "";
        initLevel = "0";
        layer = "";
        // A LinkedHashMap, so configs come back in document order even though the declared type is
        // HashMap.
        pluginConfigs = new LinkedHashMap<String, PluginConfig>(20);
    }

    public HashMap<String, PluginConfig> getPluginConfigs() {
        return pluginConfigs;
    }

    /**
     * A null URI, a missing resource or an unopenable stream leaves the map unchanged. Parse
     * errors are logged, and the stream is closed in every case where it was opened.
     */
    public void loadConfig(Context context, Uri uri) {
        if (uri != null) {
            Log.v(TAG, "load config form " + uri.toString());
            InputStream inputStream = null;
            if ("android.resource".equals(uri.getScheme())) {
                List<String> path = uri.getPathSegments();
                if (path != null && path.size() == 2) {
                    // Looks the name up first in the package of the context's class, then in the
                    // context's own package name; an id of 0 means not found.
                    int id = context.getResources()
                            .getIdentifier(path.get(1), path.get(0), context.getClass().getPackage().getName());
                    if (id == 0) {
                        id = context.getResources()
                                .getIdentifier(path.get(1), path.get(0), context.getPackageName());
                        if (id == 0) {
                            Log.e(TAG, uri.toString() + " is missing!");
                            return;
                        }
                    }
                    inputStream = context.getResources()
                            .openRawResource(id);
                }
            } else {
                // URIs of any other scheme are opened through the content resolver; a
                // FileNotFoundException is logged and leaves the stream null.
                ContentResolver cr = context.getContentResolver();
                try {
                    inputStream = cr.openInputStream(uri);
                } catch (FileNotFoundException e) {
                    Log.e(TAG, "parseFile " + uri.toString() + " FileNotFoundException :" + e.getMessage());
                }
            }

            try {
                if (inputStream != null) {
                    XmlPullParser xmlParser = Xml.newPullParser();
                    xmlParser.setInput(inputStream, "UTF-8");
                    parseDocument(xmlParser);
                }
            } catch (XmlPullParserException e) {
                Log.e(TAG, "parseFile " + uri.toString() + " XmlPullParserException :" + e.getMessage());
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * Starts from -1 so the first pass only advances the parser. An I/O or parse error stops the
     * walk, but plugins already closed stay in the map.
     */
    private void parseDocument(final XmlPullParser pullParser) {
        int currentToken = -1;
        do {
            if (currentToken == XmlPullParser.START_TAG) {
                parseStartTag(pullParser);
            } else if (currentToken == XmlPullParser.END_TAG) {
                parseEndTag(pullParser);
            }
            try {
                currentToken = pullParser.next();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        } while (currentToken != XmlPullParser.END_DOCUMENT);
    }

    /**
     * Scratch state for the plugin element being read; it is filled by start tags and reset when
     * the plugin element ends.
     */
    private String pluginName;
    private boolean inPlugin;

    private boolean enabled;
    private boolean lazyLoad;
    private String level;
    private String className;
    private String paramName;
    private String initLevel;
    private String layer;

    /**
     * Param tags count only between a plugin start and end tag. Unknown param names are ignored.
     */
    private void parseStartTag(final XmlPullParser pullParser) {
        String tagName = pullParser.getName();
        if (tagName.equals("plugin")) {
            inPlugin = true;
            pluginName = pullParser.getAttributeValue(null, "name");
        } else if (inPlugin) {
            if (tagName.equals("param")) {
                paramName = pullParser.getAttributeValue(null, "name");
                // "initlevel" and "major_level" both set initLevel, and "level" and "minor_level"
                // both set level, so whichever comes last in the document wins.
                if (paramName.equals("initlevel")) {
                    initLevel = pullParser.getAttributeValue(null, "value");
                } else if (paramName.equals("class")) {
                    className = pullParser.getAttributeValue(null, "value");
                } else if (paramName.equals("enable")) {
                    // Only the exact string "true" enables; any other value or a missing value
                    // gives false.
                    enabled = "true".equals(pullParser.getAttributeValue(null, "value"));
                } else if (paramName.equals("layer")) {
                    layer = pullParser.getAttributeValue(null, "value");
                } else if (paramName.equals("level")) {
                    level = pullParser.getAttributeValue(null, "value");
                } else if (paramName.equals("minor_level")) {
                    level = pullParser.getAttributeValue(null, "value");
                } else if (paramName.equals("major_level")) {
                    initLevel = pullParser.getAttributeValue(null, "value");
                } else if (paramName.equals("lazy_load")) {
                    lazyLoad = "true".equals(pullParser.getAttributeValue(null, "value"));
                }
            }
        }
    }

    /**
     * Levels default to "0". A missing or non-numeric value leaves that plugin out; the fields are
     * then reset so the next plugin starts from defaults.
     */
    private void parseEndTag(final XmlPullParser pullParser) {
        String tagName = pullParser.getName();
        if (tagName.equals("plugin")) {
            PluginConfig newPluginConfig = new PluginConfig();
            newPluginConfig.setEnabled(enabled);
            try {
                newPluginConfig.setInitLevel(Integer.parseInt(initLevel));
                newPluginConfig.setLevel(Integer.parseInt(level));
                newPluginConfig.setLayer(layer);
                newPluginConfig.setName(pluginName);
                newPluginConfig.setLazyLoad(lazyLoad);

                // A later plugin with the same name replaces the earlier value but keeps the
                // earlier key's position in the map.
                pluginConfigs.put(pluginName, newPluginConfig);
            } catch (NumberFormatException e) {
                Log.e(TAG, "plugin " + pluginName + " NumberFormatException :" + e.getMessage());
            }

            pluginName = "";
            className = "";
            inPlugin = false;
            enabled = false;
            layer = "";
            level = "0";
            initLevel = "0";
            paramName = "";
            lazyLoad = false;
        }
    }

}
