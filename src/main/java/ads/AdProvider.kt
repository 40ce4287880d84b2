/*
 * Abstract base type for ad providers; it stores only the phScope it is given.
 */
package ads

import Nb.Q_2

abstract class AdProvider(private val phScope: Q_2) {

}
