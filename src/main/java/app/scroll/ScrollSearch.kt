/*
 * Walks a node tree looking for scrollable nodes and passes each one to onCandidate with its
 * nesting depth, clipped bounds and modifiers. A node that cannot scroll is looked through, so its
 * children are searched at the same depth. Each scrollable node starts a recursive search of its
 * own subtree one level deeper. canScroll accepts a node only when scrollByAction finds an action
 * and the second p_2.a lookup gives a maximum above zero.
 */
package app.scroll

import A0.A_2
import A0.n_2
import A0.v_2
import A0.z_2
import L.c_2
import P0.q_2
import c0.e_2
import app.coroutines.a_2

object ScrollSearch {
    internal fun collectScrollable(
        fromNode: v_2,
        depth: Int = 0,
        onCandidate: (ScrollCandidate) -> Unit
    ) {
        val children = fromNode.getChildren()
        val stack = c_2(arrayOfNulls<v_2>(16), 0)

        stack.e(stack.l(), children)

        while (stack.l() != 0) {
            val node = stack.r(stack.l() - 1)
            if (!z_2.c(node) && !node.y().e(A_2.a_5.f())) {
                val coordinator = node.f()
                    ?: a_2.c("Expected semantics node to have a coordinator.")
                val modifiers = coordinator.y()
                val bounds = q_2.a(r0.n_2.c(modifiers))
                // Empty bounds clip everything below, so this subtree is skipped
                if (bounds.k()) {
                    continue
                }

                // Not scrollable itself: keep searching among its children at the same depth
                if (!canScroll(node)) {
                    stack.e(stack.l(), node.getChildren())
                    continue
                }

                // Depth counts scrollable levels only. A scrollable node found from the top call
                // gets 1, and one nested inside it gets 2, however many plain nodes lie between.
                val childDepth = depth + 1
                onCandidate(
                    ScrollCandidate(
                        node,
                        childDepth,
                        bounds,
                        modifiers
                    )
                )

                // Its scrollable descendants are reported after it, carrying the deeper depth.
                collectScrollable(node, childDepth, onCandidate)
            }
        }
    }

    private fun v_2.getChildren(): List<v_2> {
        return n(false, false, false)
    }

    fun scrollByAction(node: v_2): (suspend (e_2) -> e_2)? {
        return A0.p_2.a(node.y(), n_2.a.u())
    }

    private fun canScroll(node: v_2): Boolean {
        val scrollByAction = scrollByAction(node)
        val maxValueReached =
            A0.p_2.a(node.y(), A_2.a_5.M())
                ?: return false

        // Either lookup missing rejects the node.
        if (scrollByAction == null) {
            return false
        }

        val maxValue = maxValueReached.a()
        // A maximum of 0 or less rejects the node, so collectScrollable searches through it like a
        // plain container.
        return maxValue.invoke().toFloat() > 0f
    }
}
