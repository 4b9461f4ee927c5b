/*
 * Draws a ring of up to 40 bars radiating from the view's center, one bar per pair of bytes in the
 * last array given to updateVisualizer. Each update stores the array and requests a redraw; onDraw
 * draws nothing until an array has arrived.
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

import com.ei.radionance.R;

public class VisualizerViewCircle extends View {
    private final Paint barPaint = new Paint();
    private byte[] fftData;

    public VisualizerViewCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateVisualizer(byte[] fft) {
        fftData = fft;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (fftData == null) {
            return;
        }

        int width = getWidth();
        int height = getHeight();
        float centerX = width / 2f;
        float centerY = height / 2f;
        // The ring sits at 60% of half the smaller side, and bars reach at most 80% of that
        // radius, so a 400×300 view gives radius 90 and bars up to 72 pixels.
        float radius = Math.min(centerX, centerY) * .6f;
        float maxBarHeight = radius * .8f;

        int numBars = 40; // Número de barras circundantes
        // Stops at 40 bars or when the array runs out of pairs, so a 20-byte array draws 10 bars.
        for (int i = 0; i < numBars && i * 2 < fftData.length; i++) {
            // Bytes 64 and -32 give 96, a bar 96/255 ≈ 0.38 of the maximum height.
            int magnitude = Math.abs(fftData[i * 2]) + Math.abs(fftData[i * 2 + 1]);
            float barHeight = (magnitude / 255f) * maxBarHeight;

            // Calcular a posição da barra ao redor do círculo
            float angle = (float) (i * (2 * Math.PI / numBars));
            float startX = centerX + (float) (radius * Math.cos(angle));
            float startY = centerY + (float) (radius * Math.sin(angle));
            float endX = centerX + (float) ((radius + barHeight) * Math.cos(angle));
            float endY = centerY + (float) ((radius + barHeight) * Math.sin(angle));

            // Aplicar gradiente de verde para a cor primária
            LinearGradient gradient = new LinearGradient(
                    startX, startY, endX, endY,
                    Color.GREEN,
                    getResources().getColor(R.color.primaryColor),
                    Shader.TileMode.CLAMP);
            barPaint.setShader(gradient);
            barPaint.setStrokeWidth(15f); // Ajuste a largura da barra conforme necessário
            barPaint.setStyle(Paint.Style.STROKE);

            // Desenhar a barra
            canvas.drawLine(startX, startY, endX, endY, barPaint);
        }
    }
}
