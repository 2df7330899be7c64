package tabentity;

import startTopAppWatch.TopicSquareAdapter;

/**
 * A topic category tab: its name and category id.
 */
public class TopicTabEntity extends TopicSquareAdapter {
    public TopicTabEntity(String title, String categoryId) {
        super(title, categoryId);
    }
}
