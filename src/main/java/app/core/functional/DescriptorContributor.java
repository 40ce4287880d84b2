/*
 * Contract for a source that looks up a classifier by name and lists declarations filtered by kind
 * and by name. DefaultCalls fills in omitted filter arguments from a bit mask and then delegates
 * to the instance.
 */
package app.core.functional;

import java.util.Collection;

import descriptors.Classifier;
import descriptors.Declaration;
import functions.OneArgFunction;
import lookup.Location;
import naming.Identifier;

public interface DescriptorContributor {
    final class DefaultCalls {
        /**
         * Bit 1 of mask replaces kindFilter with KindFilter.ALL and bit 2 replaces nameFilter with
         * the all-names filter; mask 3 discards both passed values, and mask 0 keeps both. Any
         * non-null handler throws before a lookup happens.
         */
        public static Collection getContributedDescriptors$default(DescriptorContributor descriptorContributor, KindFilter kindFilter, OneArgFunction nameFilter, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getContributedDescriptors");
            }
            if ((mask & 1) != 0) {
                kindFilter = KindFilter.ALL;
            }
            if ((mask & 2) != 0) {
                nameFilter = Scope.Companion.getAllNamesFilter();
            }
            return descriptorContributor.getContributedDescriptors(kindFilter, nameFilter);
        }
    }

    Classifier getDescriptorFor(Identifier name, Location location);

    Collection<Declaration> getContributedDescriptors(KindFilter kindFilter, OneArgFunction<? super Identifier, Boolean> nameFilter);
}
