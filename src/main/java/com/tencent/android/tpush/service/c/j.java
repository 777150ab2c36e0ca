/*
 * Runs one call on the outer a object with the stored Context, chosen by the type code given at
 * construction. Types 1, 2 and 4 each choose a different access call, and any other code only logs
 * an unknown report type.
 */
package com.tencent.android.tpush.service.c;

import android.content.Context;

class j implements Runnable
{
  final a c;
  Context b;
  int a_4;

  public j(a outer, Context context, int type)
  {
    this.c = outer;
    this.b = context;
    this.a_4 = type;
  }

  @Override
  public void run()
  {
    switch (this.a_4)
    {
    default:
      com.tencent.android.tpush.a.a.i("SrvMessageManager", "unknown report type");
      return;
    case 1:
      a.access$1600(this.c, this.b, null);
      return;
    case 2:
      a.access$1700(this.c, this.b, -1L);
      return;
    // Case 4 has no body, so it leaves the switch and reaches the call below; every other case
    // returns first.
    case 4:
    }
    a.access$2000(this.c, this.b, null);
  }
}
