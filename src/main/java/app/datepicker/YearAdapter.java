package app.datepicker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.MaterialCalendar;

import java.util.Calendar;
import java.util.Locale;

import app.datepicker.b_2;
import app.datepicker.c_2;
import app.datepicker.i_2;
import app.datepicker.p;

public class YearAdapter extends RecyclerView.Adapter<YearAdapter.YearViewHolder> {

  public final MaterialCalendar<?> calendar;

  public YearAdapter(MaterialCalendar<?> calendar) {
    this.calendar = calendar;
  }

  public static MaterialCalendar getMaterialCalendar(YearAdapter adapter) {
    return adapter.calendar;
  }

  @Override
  public int getItemCount() {
    return calendar.B1().t();
  }

  /** Returns an appropriate {@link View.OnClickListener} for the given {@code year}. */
  public final View.OnClickListener createClickListener(final int year) {
    return new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        i_2 month =
            i_2.b(year, getMaterialCalendar(YearAdapter.this).D1().c);
        i_2 newMonth = getMaterialCalendar(YearAdapter.this).B1().n(month);
        getMaterialCalendar(YearAdapter.this).J1(newMonth);
        getMaterialCalendar(YearAdapter.this).K1(
                MaterialCalendar.k.DAY);
      }
    };
  }

  /**
   * Returns the offset of a year from the first year of the calendar's range.
   *
   * @param position the year
   */
  public int positionToIndex(int position) {
    // Inverse of indexToPosition: both use the same base value, so a round trip returns the input.
    return position - calendar.B1().s().d;
  }

  /**
   * Returns the year at the given offset from the first year of the calendar's range.
   *
   * @param index offset of the year from the first year
   */
  public int indexToPosition(int index) {
    return calendar.B1().s().d + index;
  }

  @Override
  public void onBindViewHolder(YearViewHolder holder, int position) {
    // The year shown is the base value plus the adapter position, so position 0 is the first year.
    final int year = indexToPosition(position);
    String yearContentDescription =
        holder.textView.getContext().getString(e.b.a.a.i_2.mtrl_picker_navigate_to_year_description);

    // Formatting with the default locale lets the digits follow the user's numeral system.
    holder.textView.setText(String.format(Locale.getDefault(), "%d", year));
    holder.textView.setContentDescription(String.format(yearContentDescription, year));

    c_2 calendarStyle = calendar.C1();

    // If the year is neither today's nor selected, the default style is used
    b_2 styleToUse = calendarStyle.d;
    // A year equal to today's year takes the today style over the default.
    final Calendar today = p.j();
    if (today.get(Calendar.YEAR) == year) {
      styleToUse = calendarStyle.f;
    }

    // A selected day in this year overrides both other styles. The loop reuses the today calendar,
    // so today's date is gone after it.
    for (Long daySelection :
        calendar.E1().i()) {
      today.setTimeInMillis(daySelection);
      if (today.get(Calendar.YEAR) == year) {
        styleToUse = calendarStyle.e_4;
      }
    }

    styleToUse.d(holder.textView);

    // A new listener is set on each bind because recycled holders are rebound to other years.
    holder.textView.setOnClickListener(createClickListener(year));
  }

  public static class YearViewHolder extends RecyclerView.ViewHolder {
    public final TextView textView;

    public YearViewHolder(TextView textView) {
      super(textView);
      this.textView = textView;
    }
  }

  @Override
  public YearViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    // attachToRoot is false because RecyclerView attaches item views itself.
    TextView textView =
        (TextView)
            LayoutInflater.from(viewGroup.getContext())
                .inflate(e.b.a.a.h_2.mtrl_calendar_year, viewGroup, false);
    return new YearViewHolder(textView);
  }
}
