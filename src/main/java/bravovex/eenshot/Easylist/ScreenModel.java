/*
 * Plain holder for one list row, filled through setters and read by the list adapters: the app
 * grid reads the name, the notification rows read the date-time and text, and the team rows read
 * the title and value.
 */
package bravovex.eenshot.Easylist;

// One row of a list screen: an app, a notification or a team member
public class ScreenModel {
    public static final String TASK_PREFIX = "task|";

    private String name, link, packageName, logo, dateTime, notificationText, title, value;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    /**
     * Returns the value stored by setLink; no getter here carries the link name.
     */
    public String getOpenUrl() { return link; }
    public void setLink(String link) { this.link = link; }

    /**
     * Package name and logo have setters only; this class returns neither.
     */
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public void setLogo(String logo) { this.logo = logo; }

    public String getDateTime() { return dateTime; }
    public void setDateTime(String dateTime) { this.dateTime = dateTime; }

    public String getNotificationText() { return notificationText; }
    public void setNotificationText(String notificationText) { this.notificationText = notificationText; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
