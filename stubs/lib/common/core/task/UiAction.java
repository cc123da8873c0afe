// Stand-in for the maker's common library's UiAction (outside code that can't be had here): an
// action posted to the main thread.
package lib.common.core.task;

public interface UiAction {
    void run();
}
