package app.view;

public interface BaseProgressView extends BaseView {
}
