/*
 * Loads GIF emotion groups from the asset gif/dict.xml into an insertion-ordered map kept by a
 * lazily created singleton. loadGifs walks the document with a pull parser. A group start opens a
 * new list, and name and folder text are kept for the current group. An emotion start creates a
 * GIF Emotion that later id and tag elements fill. End tags add the emotion to the open list and
 * store that list under the group name. getEmoMap returns the live map, which stays empty until
 * loadGifs has stored a group.
 */
package com.ixlanor.emook.data.parser;

import android.content.Context;

import com.ixlanor.emook.data.vo.Emotion;
import com.ixlanor.emook.data.vo.EmotionType;
import com.ixlanor.emook.utils.IOUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class GifsParser {

  private static GifsParser mParser;
  // group name -> emotions of that group, in file order
  private HashMap<String, ArrayList<Emotion>> gifMap = new LinkedHashMap<String, ArrayList<Emotion>>();	

  private GifsParser() {
  }

  public static GifsParser getInstance() {
    if (null == mParser) {
      mParser = new GifsParser();
    }
    return mParser;
  }
  
  public HashMap<String, ArrayList<Emotion>> getEmoMap() {
	  return gifMap;
  }


@SuppressWarnings({ "rawtypes", "null" })
  public void loadGifs(Context context) {
	// A non-empty map means an earlier load stored at least one group, so later calls read
	// nothing; a load that failed before any group closed runs again on the next call.
	if (gifMap.size() != 0) {
      return;
    }
    ArrayList<Emotion> emos = null;
    InputStream is = null;

    try {
        String groupName = null;
        String folderName = null;
        Emotion emo = null;
	  XmlPullParserFactory factory = XmlPullParserFactory.newInstance();  
	  XmlPullParser xmlPullParser = factory.newPullParser();  
	  is = context.getAssets().open("gif/dict.xml");
	  xmlPullParser.setInput(is, "UTF-8");    
	  int eventType = xmlPullParser.getEventType();  
	  while (eventType != XmlPullParser.END_DOCUMENT) 
	  {
			switch(eventType) 
			{
				case XmlPullParser.START_DOCUMENT:
					break;
		        case XmlPullParser.START_TAG:
		          if (xmlPullParser.getName().equals("group")) {
		        	  emos = new ArrayList<Emotion>();
		          }else if (xmlPullParser.getName().equals("name")) {
		        	  groupName = xmlPullParser.nextText();
		          } else if (xmlPullParser.getName().equals("folder")) {
		        	  folderName = xmlPullParser.nextText();
		          }  else if (xmlPullParser.getName().equals("emotion")) {
		        	  emo = new Emotion();
		        	  emo.setType(EmotionType.GIF);
		          } else if (xmlPullParser.getName().equals("id")) {
		        	  String id = xmlPullParser.nextText();
		        	  emo.setId(id);
		        	  // The path uses the folder text read earlier in the group, e.g. folder "a"
		        	  // and id "1.gif" give "gif/res/a/1.gif".
		        	  emo.setContent("gif/res/" + folderName + "/" + id);
		          } else if(xmlPullParser.getName().equals("tag")) {
		        	  // Tags split on single spaces: "happy smile" gives [happy, smile], while two
		        	  // spaces in a row give an empty tag between them.
		        	  List<String> tags = Arrays.asList(xmlPullParser.nextText().split(" "));
		        	  emo.setTags(tags);
		          }
		          break;
		        case XmlPullParser.TEXT:
		          break;
		        case XmlPullParser.END_TAG:
		          if (xmlPullParser.getName().equals("group")) {
		            // A later group with the same name replaces the earlier list but keeps the
		            // first one's position in the LinkedHashMap.
		            gifMap.put(groupName, emos);
		          } else if (xmlPullParser.getName().equals("emotion")) {
		            emos.add(emo);
		          }
		          break;

			}
			eventType = xmlPullParser.next();
	  }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      IOUtils.closeInputStream(is);
    }
  }
}
