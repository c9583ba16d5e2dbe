package com.rsa.securidlib.algorithm;

import java.util.Calendar;
import java.util.Date;

/** A class which represents an arbitrary moment in time relative to UTC */

public class ISOTime {

  /**
   * Derived from millis by fromMillis. toMillis rebuilds millis from these fields.
   */
  private int year, month, day, hour, minute, second, millisecond;

  /** Time in milliseconds since Jan 1, 1970, 12:00 AM UTC */
  private long millis;

  /** Initializes to the current time */
  public ISOTime() {
    setNow();
  }
  
  /* Initialize from a Date object. */
  private void setFromDate(Date date) {
     millis = date.getTime();
     fromMillis();
  }
  
  /* Initialize from UTC milliseconds. */
  private void setMillis(long ms) {
    millis = ms;
    fromMillis();
  }

  /**
   * Returns a field. field is one of the java.util.Calendar fields YEAR, MONTH, DATE, HOUR_OF_DAY,
   * MINUTE, SECOND, or MILLISECOND, which return the corresponding data.
   */
  private int getField(int field) {
    switch (field) {
      case Calendar.YEAR:
        return year;
      case Calendar.MONTH:
        return month;
      case Calendar.DATE:
        return day;
      case Calendar.HOUR_OF_DAY:
        return hour;
      case Calendar.MINUTE:
        return minute;
      case Calendar.SECOND:
        return second;
      case Calendar.MILLISECOND:
        return millisecond;

        // None of the other Calendar fields are supported.
      default:
        break;
    }

    return 0; // If unsure, just return 0
  }

  /**
   * Converts 'val' into two BCD digits in one byte. If 'val' underflows (is negative) or
   * overflows (>255) then -1 is returned
   */
  private byte toBcdByte(int val) {

    if (val < 0 || val > 255) {
      return -1;
    } else {

      // BCD in one byte. Example: 59 becomes 0x59, and 2024/100 = 20 becomes 0x20. Values 100 to
      // 255 do not form two valid BCD digits.
      return (byte) (((byte) (val / 10)) * 16 + (byte) (val % 10));
    }

  }

  /** Sets time to the current date and time */
  private void setNow() {
    setFromDate(new Date());
  }

  private long getMillis() {
    return millis;
  }

  /**
   * Converts the constituent values for year, month, day, etc. to milliseconds and stores it in
   * 'millis'
   */
  private void toMillis() {
    // Days before Jan 1 of year, treating every year divisible by 4 as leap. The current year's
    // own leap day is left to the month switch. Example: 1973 gives 3*365 + 1 - 0 = 1096.
    millis = ((year - 1970) * 365) + (((year - 1968) / 4) - (year % 4 == 0 ? 1 : 0));

    // Days of the preceding months (intentional fall-through)
    switch (month) {
      case Calendar.DECEMBER:
        millis += 30;
      case Calendar.NOVEMBER:
        millis += 31;
      case Calendar.OCTOBER:
        millis += 30;
      case Calendar.SEPTEMBER:
        millis += 31;
      case Calendar.AUGUST:
        millis += 31;
      case Calendar.JULY:
        millis += 30;
      case Calendar.JUNE:
        millis += 31;
      case Calendar.MAY:
        millis += 30;
      case Calendar.APRIL:
        millis += 31;
      case Calendar.MARCH:
        millis += 28 + (year % 4 == 0 ? 1 : 0);
      case Calendar.FEBRUARY:
        millis += 31;
      case Calendar.JANUARY:
    }

    millis += (day - 1);
    millis *= 24;
    millis += hour;
    millis *= 60;
    millis += minute;
    millis *= 60;
    millis += second;
    millis *= 1000;
    millis += millisecond;
  }

  /**
   * Interprets 'millis' as the time in milliseconds since Jan. 1, 1970 12:00 AM and extracts
   * constituent values for year, month, day, etc
   */
  private void fromMillis() {
    long m = millis;

    millisecond = (int) (m % 1000);
    m /= 1000;
    second = (int) m % 60;
    m /= 60;
    minute = (int) m % 60;
    m /= 60;
    hour = (int) m % 24;
    m /= 24;

    // Makes the day count 1-based, so epoch day 0 is January 1.
    m++; // m = # of days

    // Same divisible-by-4 leap rule as toMillis, so the two stay inverse of each other.
    for (year = 1970; m > 365 + (year % 4 == 0 ? 1 : 0); year++) {
      m -= 365 + (year % 4 == 0 ? 1 : 0);
    }

    month = Calendar.JANUARY;

    if (m > 31) {
      m -= 31;
      month = Calendar.FEBRUARY;

      if (m > 28 + (year % 4 == 0 ? 1 : 0)) {
        m -= 28 + (year % 4 == 0 ? 1 : 0);
        month = Calendar.MARCH;

        if (m > 31) {
          m -= 31;
          month = Calendar.APRIL;

          if (m > 30) {
            m -= 30;
            month = Calendar.MAY;

            if (m > 31) {
              m -= 31;
              month = Calendar.JUNE;

              if (m > 30) {
                m -= 30;
                month = Calendar.JULY;

                if (m > 31) {
                  m -= 31;
                  month = Calendar.AUGUST;

                  if (m > 31) {
                    m -= 31;
                    month = Calendar.SEPTEMBER;

                    if (m > 30) {
                      m -= 30;
                      month = Calendar.OCTOBER;

                      if (m > 31) {
                        m -= 31;
                        month = Calendar.NOVEMBER;

                        if (m > 30) {
                          m -= 30;
                          month = Calendar.DECEMBER;
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }

    day = (int) m;
  }

  /**
   * @return Number of seconds between this ISOTime and the supplied ISOTime.
   * 
   *         Positive whenever this ISOTime occurs later than the passed ISOTime.
   * 
   *         Throws IllegalArgumentException if the passed ISOTime is null
   */
  public int secondsSince(ISOTime start) {
    if (null == start) {
      throw new IllegalArgumentException("cannot subtract a null ISOTime");
    }

    return getEpochSeconds() - start.getEpochSeconds();
  }

  /** Make a copy of this ISOTime. */
  public ISOTime copy() {
    // The no-argument constructor reads the current time, and every field is overwritten right
    // after.
    ISOTime copy = new ISOTime();

    copy.millis = millis;
    copy.year = year;
    copy.month = month;
    copy.day = day;
    copy.hour = hour;
    copy.minute = minute;
    copy.second = second;
    copy.millisecond = millisecond;

    return copy;
  }
  
  /**
   * The second fromMillis repeats what setMillis already did.
   */
  public void setSeconds(int seconds_from_epoch) {
      setMillis(seconds_from_epoch * 1000L);
      fromMillis();
  }

  public void setTime(long milliseconds) {
      setMillis(milliseconds);
      fromMillis();          
  }

  public int getYear() {
    return getField(Calendar.YEAR);
  }

  /*
   * Return the time as BCD bytes.
   * throw IllegalArgumentException if fewer than 2 bytes requested
   */

  public byte[] toBcd(int length) {

      // At least 2 bytes are needed for the two year bytes. Each extra byte adds one more field,
      // in the order month, day, hour, minute, second, hundredths.
      if (length <= 1)
          throw new IllegalArgumentException("must request at least 1 digits");
      byte bytes[] = new byte[length];
      /*
       * year - century (first two digits, counting from the right), with leading
       * zero if the year is 1 to 999
       */
      bytes[0] = toBcdByte((getField(Calendar.YEAR) / 100));
      /*
       * year - last 2 digits of year
       */
      bytes[1] = toBcdByte((getField(Calendar.YEAR) % 100));

      if (bytes.length < 3)
          return bytes;
      /*
       * month (incremented to be in the range 1 - 12)
       */
      bytes[2] = toBcdByte((getField(Calendar.MONTH) + 1));

      if (bytes.length < 4)
          return bytes;
      /*
       * day of month
       */
      bytes[3] = toBcdByte(getField(Calendar.DAY_OF_MONTH));

      if (bytes.length < 5)
          return bytes;
      /*
       * hour of day (24H)
       */
      bytes[4] = toBcdByte(getField(Calendar.HOUR_OF_DAY));

      if (bytes.length < 6)
          return bytes;
      /*
       * minutes
       */
      bytes[5] = toBcdByte(getField(Calendar.MINUTE));

      if (bytes.length < 7)
          return bytes;
      /*
       * seconds
       */
      bytes[6] = toBcdByte(getField(Calendar.SECOND));

      if (bytes.length < 8)
          return bytes;
      /*
       * hundredths of seconds
       */
      bytes[7] = toBcdByte((getField(Calendar.MILLISECOND) / 10));

      return bytes;
  }

  public int getMonth() {
    return getField(Calendar.MONTH) + 1;
  }

  public void roundDownTo(int seconds) {
    // seconds must be nonzero. Rounding works on whole epoch seconds, so milliseconds are dropped.
    // Example: 125 s rounded to 60 gives 120 s.
    setSeconds((getEpochSeconds() / seconds) * seconds);
  }

  @Override
  public Object clone() {
    return copy();
  }

  public int getDay() {
    // Calendar.DAY_OF_MONTH equals Calendar.DATE, so this returns day.
    return getField(Calendar.DAY_OF_MONTH);
  }

  /**
   * Shifts the time by (seconds + 1) seconds, recomputing the fields.
   */
  public void shiftSeconds(int seconds) {
    // Rebuilds millis from the fields first, so the shift is applied to the field values.
    toMillis();
    millis += (seconds + 1) * 1000;
    fromMillis();
  }

  public int getHour() {
    return getField(Calendar.HOUR_OF_DAY);
  }

  public int getEpochSeconds() {
    // Whole seconds as an int. Any sub-second part is truncated.
    return (int) (getMillis() / 1000L);
  }

  public int getTimeCounter() {
    // Counts 30-second steps, shifted by a fixed offset and masked to the low 24 bits, so it wraps
    // every 16777216 steps.
    return (getEpochSeconds() / 30 - 16830720) & 0xFFFFFF;
  }

}
