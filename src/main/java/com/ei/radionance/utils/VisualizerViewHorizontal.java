/*
 * Draws 32 vertical bars along the bottom of the view, sampling evenly spaced bytes from the last
 * array passed to updateVisualizer; nothing is drawn until one arrives.
 */
package com.ei.radionance.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class VisualizerViewHorizontal extends View {
    private byte[] waveform;
    private Paint barPaint;

    public VisualizerViewHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        barPaint = new Paint();
        barPaint.setStyle(Paint.Style.FILL);
    }

    public void updateVisualizer(byte[] waveform) {
        this.waveform = waveform;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (waveform == null) {
            return;
        }

        int width = getWidth();
        int height = getHeight();

        int numBars = 32; // Número de barras verticais
        // The width is split into 32 bars with 31 gaps of 5 pixels, so a 351-pixel view gives (351
        // - 155) / 32 = 6.125 pixels per bar.
        float barWidth = (width - (numBars - 1) * 5) / (float) numBars; // Largura de cada barra com espaço entre elas

        for (int i = 0; i < numBars; i++) {
            // The step is the array length divided by 32, so a 1024-byte array samples indexes 0,
            // 32, ... 992.
            int index = (waveform.length / numBars) * i;
            int magnitude = Math.abs(waveform[index]);

            // Altura da barra com base na magnitude
            float barHeight = (magnitude / 128f) * height;

            // Aplicar gradiente de verde para vermelho
            LinearGradient gradient = new LinearGradient(
                    i * (barWidth + 5), height - barHeight,
                    i * (barWidth + 5), height,
                    Color.GREEN,
                    Color.RED,
                    Shader.TileMode.CLAMP);
            barPaint.setShader(gradient);

            // Desenhar a barra vertical
            canvas.drawRect(i * (barWidth + 5), height - barHeight, i * (barWidth + 5) + barWidth, height, barPaint);
        }
    }
}
