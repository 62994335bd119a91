package org.velreren.basecore.widget.depthimage.utils;

/**
 * Moving average over a fixed window. Samples that move with the current trend pass through
 * unchanged, and samples that reverse it are damped.
 */
public class MovingAverageFilter {


    double previousAverage;
    double average;
    int trendDirection = 0;
    float gain = 0.5f;
    double[] window;
    double filterThreshold;
    int windowSize;
    int count = 0;
    double runningSum, lastFiltered;

    /**
     * Inicia o filtro MA
     *
     * @param windowSize tamanho da janela (mínimo 3)
     * @param gain       ganho aplicado numa reversão
     * @param threshold  limiar para mudar a tendência
     */
    public MovingAverageFilter(int windowSize, float gain, double threshold) {
        this.windowSize = windowSize;
        // A window smaller than 3 is raised to 3.
        if (windowSize < 3) {
            this.windowSize = 3;
        }
        window = new double[this.windowSize];
        this.gain = gain;
        this.filterThreshold = Math.abs(threshold);
    }

    private void updateTrend() {
        double tDiff = average - previousAverage;

        // The trend changes only when the average moves by at least the threshold. Smaller moves
        // keep the previous direction.
        if (Math.abs(tDiff) >= filterThreshold) {

            int newDirection = (tDiff < 0) ? -1 : 1;

            trendDirection = newDirection;
        }

    }

    private void pushSample(double sample) {
        // Circular buffer: the oldest sample is overwritten and its value is subtracted from the
        // running sum.
        int arrayIndex = count % windowSize;

        runningSum += sample - window[arrayIndex];

        window[arrayIndex] = sample;

        count++;
        previousAverage = average;
        average = runningSum / windowSize;

    }

    /**
     * Filtrar uma nova amostra de dados
     *
     * @param newSample
     * @return a média de janela atual
     */
    public double filter(double newSample) {

        // Until the window is full, the average divides by the samples so far. For example, 2 and
        // 4 give 3.
        if (count < windowSize) {
            window[count] = newSample;
            runningSum += newSample;
            count++;
            average = runningSum / count;
            return average;
        }

        if (trendDirection == 0) // Esta é a situação quando há empate, onde a tendência está faltando.
        {
            pushSample(newSample);
            updateTrend();
            lastFiltered = average;
            return average;
        }

        boolean bUpTrend = newSample > lastFiltered;

        boolean bTrendingWithSample = (bUpTrend && trendDirection == 1)
                || (!bUpTrend && trendDirection == -1);

        if (bTrendingWithSample) // amostra de tendências.
        {
            pushSample(newSample);
            lastFiltered = newSample;
            return newSample;
        } else // We got a reversal...
        {
            double difference = newSample - average;

            // With gain 0.5, a sample 4 below the average yields lastFiltered minus 2. The damped
            // value, not the raw sample, enters the window.
            double dampenedValue = lastFiltered + difference * gain;

            pushSample(dampenedValue);

            updateTrend();

            lastFiltered = dampenedValue;
            return dampenedValue;
        }

    }

}
