package startTopAppWatch;

/**
 * One tab of a CommonTabLayout strip: its title and the id it stands for.
 */
public class TopicSquareAdapter {
    private final String title;
    private final String id;

    public TopicSquareAdapter(String title, String id) {
        this.title = title;
        this.id = id;
    }

    public String getTabTitle() {
        return title;
    }

    public String getId() {
        return id;
    }
}
