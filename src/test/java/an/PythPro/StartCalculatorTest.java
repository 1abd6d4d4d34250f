package an.PythPro;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartCalculatorTest {
    @Test
    public void opensTheCalculator() {
        StartCalculator activity = Robolectric.buildActivity(StartCalculator.class).setup().get();
        assertNotNull(activity.findViewById(R.id.buttoncalc));
    }
}
