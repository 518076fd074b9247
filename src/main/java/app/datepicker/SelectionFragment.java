package app.datepicker;

import androidx.fragment.app.Fragment;

import java.util.LinkedHashSet;

/**
 * A {@link Fragment} that holds a set of {@link SelectionListener}s.
 *
 * @param <S> The selection output type
 */
public abstract class SelectionFragment<S> extends Fragment {

  /**
   * Stores the {@link SelectionListener}s that are subscribed to the {@link SelectionFragment}.
   */
  public final LinkedHashSet<SelectionListener<S>> listeners = new LinkedHashSet<>();

  /**
   * Adds a {@link SelectionListener}.
   *
   * @param listener The {@link SelectionListener} to add
   * @return whether the listener was not already added
   */
  public boolean addListener(SelectionListener<S> listener) {
    // Listeners are kept in the order they were added, and adding a listener already in the set
    // changes nothing and returns false.
    return listeners.add(listener);
  }

  /** Removes all {@link SelectionListener}s from the {@link SelectionFragment} . */
  public void clearListeners() {
    listeners.clear();
  }
}
