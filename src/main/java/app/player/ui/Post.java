/*
 * Data holder for the common fields of a post, which PostMapper.fillPost fills from a response
 * map; getTitle and getSubtitle return null at this level.
 */
package app.player.ui;

public class Post {
  public String id;
  public String userId;
  public String groupId;
  public java.util.Date created;
  public java.util.Date modified;
  public String modifiedText;
  public int order;
  public int likesCount;
  public int commentsCount;
  public int viewsCount;
  public String rootObjectType;
  public String rootObjectId;
  public boolean flagged;
  public String ogImageUrl;
  public boolean externalLinkEnabled;
  public String externalUrl;

  public String getTitle() {

    return null;
  }

  public String getSubtitle() {

    return null;
  }

}
