/*
 * A Vector that sorts its own elements in place with a recursive quicksort, comparing them to the
 * pivot through the PairMatcher given to the constructor.
 */
package dormerix.kartmania;

import java.util.Vector;

public final class SortedResultVector extends Vector {
    private PairMatcher comparator;

    private void swap(int firstIndex, int secondIndex) {
        Object tmp = elementAt(firstIndex);
        setElementAt(elementAt(secondIndex), firstIndex);
        setElementAt(tmp, secondIndex);
    }

    public final void sort() {
        // For an empty or one-element vector the right bound is not above the left, so nothing
        // happens.
        quickSort(0, size() - 1);
    }

    private void quickSort(int leftIndex, int rightIndex) {
        if (rightIndex > leftIndex) {
            // The last element is the pivot. The left scan skips elements for which matches holds,
            // the right scan stops at one that isPreferredOver the pivot, and the two are swapped
            // until the scans meet.
            Object pivot = elementAt(rightIndex);
            int leftScan = leftIndex - 1;
            int rightScan = rightIndex;
            while (true) {
                leftScan++;
                if (!comparator.matches(elementAt(leftScan), pivot)) {
                    while (rightScan > 0) {
                        rightScan--;
                        if (comparator.isPreferredOver(elementAt(rightScan), pivot)) {
                            break;
                        }
                    }
                    if (leftScan >= rightScan) {
                        // Moving the pivot to leftScan places it between the two parts, which are
                        // then sorted separately.
                        swap(leftScan, rightIndex);
                        quickSort(leftIndex, leftScan - 1);
                        quickSort(leftScan + 1, rightIndex);
                        return;
                    }
                    swap(leftScan, rightScan);
                }
            }
        }
    }

    public SortedResultVector(PairMatcher comparator) {
        this.comparator = comparator;
    }
}
