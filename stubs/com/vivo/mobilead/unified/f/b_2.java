/* Stand-in for the vivo ad SDK's splash ad listener; here a load only ever ends in onAdFailed. */
package com.vivo.mobilead.unified.f;

import com.vivo.mobilead.unified.base.NoFill;

public interface b_2 extends NoFill.FailListener {
}
