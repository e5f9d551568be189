/*
 * Stores path commands in SVG path-data style, each as a command letter plus a flat float array of
 * arguments, and replays a list of them onto an Android Path. appendPath walks the segments in
 * order and keeps the current point, the last control point and the subpath start in a six-float
 * array that carries over from one segment to the next. Because of that, relative and smooth
 * commands only land correctly if the list is replayed in its original order. Elliptical arcs go
 * to drawArc, which maps them onto a unit circle, finds the center and emits one cubic for each
 * eighth-turn or less of sweep.
 */
package app.font;

import android.graphics.Path;
import android.util.Log;

import app.util.AppCompatUtils;

public final class PathSegment {
    /**
     * Upper-case letters are treated as absolute coordinates and lower-case as offsets from the
     * current point; Z or z closes the subpath.
     */
    public char command;
    /**
     * Flat list of one or more argument groups whose group size depends on command (7 for arcs, 6
     * for C, 4 for Q and S, 1 for H and V, 2 otherwise), so a single segment can repeat its
     * command.
     */
    public final float[] params;

    public PathSegment(char command, float[] params) {
        this.command = command;
        this.params = params;
    }

    public PathSegment(PathSegment pathSegment) {
        this.command = pathSegment.command;
        float[] sourceParams = pathSegment.params;
        // Takes the full length of the source array, so the new segment has as many parameters as
        // the original.
        this.params = AppCompatUtils.copyFloatArray(sourceParams, sourceParams.length);
    }

    // Replays the segments onto the path, tracking the current point, the last control point and the subpath start.
    public static void appendPath(PathSegment[] segments, Path path) {
        // Layout: [0,1] current point, [2,3] last control point, [4,5] subpath start; all begin at
        // 0, so a leading relative move is measured from the origin.
        float[] coords = new float[6];
        // Starting as 'm' means a first S or T finds no preceding curve and uses the current point
        // as its reflected control point.
        char previousCommand = 'm';
        for (PathSegment pathSegment : segments) {
            char command = pathSegment.command;
            float[] params = pathSegment.params;
            float currentX = coords[0];
            float currentY = coords[1];
            float ctrlPointX = coords[2];
            float ctrlPointY = coords[3];
            float segmentStartX = coords[4];
            float segmentStartY = coords[5];
            int length;
            // length is the number of params that one repetition consumes; the inner loop steps by
            // it, so an L with six params draws three lines.
            switch (command) {
                case 'A':
                case 'a':
                    length = 7;
                    break;
                case 'C':
                case 'c':
                    length = 6;
                    break;
                case 'H':
                case 'V':
                case 'h':
                case 'v':
                    length = 1;
                    break;
                case 'Q':
                case 'S':
                case 'q':
                case 's':
                    length = 4;
                    break;
                case 'Z':
                case 'z':
                    path.close();
                    // Moving back to the subpath start after closing puts the current and control
                    // points there, so a following relative command is measured from the subpath
                    // start.
                    path.moveTo(segmentStartX, segmentStartY);
                    currentX = segmentStartX;
                    ctrlPointX = currentX;
                    currentY = segmentStartY;
                    ctrlPointY = currentY;
                    // falls through
                default:
                    // Z reaches here through the fall-through; with an empty params array the
                    // inner loop below does not run for it.
                    length = 2;
                    break;
            }
            int i = 0;
            while (i < params.length) {
                switch (command) {
                    case 'A':
                        // Arc params are ordered rx, ry, x-axis rotation, large-arc flag, sweep
                        // flag, end x, end y; any nonzero flag value counts as true.
                        drawArc(path, currentX, currentY, params[i + 5], params[i + 6], params[i], params[i + 1],
                                params[i + 2], params[i + 3] != 0.0f, params[i + 4] != 0.0f);
                        currentX = params[i + 5];
                        currentY = params[i + 6];
                        ctrlPointX = currentX;
                        ctrlPointY = currentY;
                        break;
                    case 'C':
                        path.cubicTo(params[i], params[i + 1], params[i + 2], params[i + 3], params[i + 4], params[i + 5]);
                        currentX = params[i + 4];
                        currentY = params[i + 5];
                        // The second control point is kept so a following S or s can reflect it.
                        ctrlPointX = params[i + 2];
                        ctrlPointY = params[i + 3];
                        break;
                    case 'H':
                        path.lineTo(params[i], currentY);
                        currentX = params[i];
                        break;
                    case 'Q':
                        path.quadTo(params[i], params[i + 1], params[i + 2], params[i + 3]);
                        ctrlPointX = params[i];
                        ctrlPointY = params[i + 1];
                        currentX = params[i + 2];
                        currentY = params[i + 3];
                        break;
                    case 'V':
                        path.lineTo(currentX, params[i]);
                        currentY = params[i];
                        break;
                    case 'a': {
                        // drawArc works in absolute coordinates, so the relative end point is
                        // added to the current point first.
                        float endX = params[i + 5] + currentX;
                        float endY = params[i + 6] + currentY;
                        drawArc(path, currentX, currentY, endX, endY, params[i], params[i + 1], params[i + 2],
                                params[i + 3] != 0.0f, params[i + 4] != 0.0f);
                        currentX = currentX + params[i + 5];
                        currentY = currentY + params[i + 6];
                        ctrlPointX = currentX;
                        ctrlPointY = currentY;
                        break;
                    }
                    case 'c':
                        path.rCubicTo(params[i], params[i + 1], params[i + 2], params[i + 3], params[i + 4], params[i + 5]);
                        // Control points are stored as absolute positions even for relative
                        // commands, so the reflection code can use one formula for both cases.
                        ctrlPointX = params[i + 2] + currentX;
                        ctrlPointY = params[i + 3] + currentY;
                        currentX += params[i + 4];
                        currentY += params[i + 5];
                        break;
                    case 'h':
                        path.rLineTo(params[i], 0.0f);
                        currentX += params[i];
                        break;
                    case 'q':
                        path.rQuadTo(params[i], params[i + 1], params[i + 2], params[i + 3]);
                        ctrlPointX = params[i] + currentX;
                        ctrlPointY = params[i + 1] + currentY;
                        currentX += params[i + 2];
                        currentY += params[i + 3];
                        break;
                    case 'v':
                        path.rLineTo(0.0f, params[i]);
                        currentY += params[i];
                        break;
                    case 'L':
                        path.lineTo(params[i], params[i + 1]);
                        currentX = params[i];
                        currentY = params[i + 1];
                        break;
                    case 'M':
                        currentX = params[i];
                        currentY = params[i + 1];
                        // Only the first pair of an M moves and sets the subpath start; extra
                        // pairs become lines, so M 0 0 10 10 gives moveTo(0,0) then lineTo(10,10).
                        if (i > 0) {
                            path.lineTo(currentX, currentY);
                        } else {
                            path.moveTo(currentX, currentY);
                            segmentStartX = currentX;
                            segmentStartY = currentY;
                        }
                        break;
                    case 'S': {
                        float reflectedX = currentX;
                        float reflectedY = currentY;
                        // After a cubic, the first control point is the last one mirrored through
                        // the current point: current (10,10) and control (8,6) give (12,14);
                        // otherwise it equals the current point.
                        if (previousCommand == 'c' || previousCommand == 's' || previousCommand == 'C' || previousCommand == 'S') {
                            reflectedX = currentX * 2.0f - ctrlPointX;
                            reflectedY = currentY * 2.0f - ctrlPointY;
                        }
                        path.cubicTo(reflectedX, reflectedY, params[i], params[i + 1], params[i + 2], params[i + 3]);
                        ctrlPointX = params[i];
                        ctrlPointY = params[i + 1];
                        currentX = params[i + 2];
                        currentY = params[i + 3];
                        break;
                    }
                    case 'T': {
                        float reflectedX = currentX;
                        float reflectedY = currentY;
                        // Same mirroring rule as S, but only after a quadratic command.
                        if (previousCommand == 'q' || previousCommand == 't' || previousCommand == 'Q' || previousCommand == 'T') {
                            reflectedX = currentX * 2.0f - ctrlPointX;
                            reflectedY = currentY * 2.0f - ctrlPointY;
                        }
                        path.quadTo(reflectedX, reflectedY, params[i], params[i + 1]);
                        currentX = params[i];
                        currentY = params[i + 1];
                        // T keeps the reflected point as its control, so a run of T pairs keeps
                        // mirroring from one to the next.
                        ctrlPointX = reflectedX;
                        ctrlPointY = reflectedY;
                        break;
                    }
                    case 'l':
                        path.rLineTo(params[i], params[i + 1]);
                        currentX += params[i];
                        currentY += params[i + 1];
                        break;
                    case 'm': {
                        float dx = params[i];
                        currentX += dx;
                        float dy = params[i + 1];
                        currentY += dy;
                        // As with M, only the first pair of an m is a move and resets the subpath
                        // start; later pairs are relative lines.
                        if (i <= 0) {
                            path.rMoveTo(dx, dy);
                            segmentStartX = currentX;
                            segmentStartY = currentY;
                        } else {
                            path.rLineTo(dx, dy);
                        }
                        break;
                    }
                    case 's': {
                        float reflectedX;
                        float reflectedY;
                        if (previousCommand == 'c' || previousCommand == 's' || previousCommand == 'C' || previousCommand == 'S') {
                            // rCubicTo takes offsets from the current point, so the mirrored
                            // control is expressed as current minus control: current (10,10) and
                            // control (8,6) give (2,4); (0,0) places it on the current point.
                            reflectedY = currentY - ctrlPointY;
                            reflectedX = currentX - ctrlPointX;
                        } else {
                            reflectedX = 0.0f;
                            reflectedY = 0.0f;
                        }
                        path.rCubicTo(reflectedX, reflectedY, params[i], params[i + 1], params[i + 2], params[i + 3]);
                        ctrlPointX = params[i] + currentX;
                        ctrlPointY = params[i + 1] + currentY;
                        currentX += params[i + 2];
                        currentY += params[i + 3];
                        break;
                    }
                    case 't': {
                        float reflectedX;
                        float reflectedY;
                        if (previousCommand == 'q' || previousCommand == 't' || previousCommand == 'Q' || previousCommand == 'T') {
                            reflectedX = currentX - ctrlPointX;
                            reflectedY = currentY - ctrlPointY;
                        } else {
                            reflectedY = 0.0f;
                            reflectedX = 0.0f;
                        }
                        path.rQuadTo(reflectedX, reflectedY, params[i], params[i + 1]);
                        // The offset is turned back into an absolute control point so a following
                        // T or t can mirror it again.
                        ctrlPointY = reflectedY + currentY;
                        ctrlPointX = reflectedX + currentX;
                        currentX += params[i];
                        currentY += params[i + 1];
                        break;
                    }
                    default:
                        break;
                }
                i += length;
                // Updated after each repetition, so repeated pairs inside one S or T segment
                // mirror the previous repetition's control point.
                previousCommand = command;
            }
            // Writing the state back lets the next segment continue from where this one ended.
            coords[0] = currentX;
            coords[1] = currentY;
            coords[2] = ctrlPointX;
            coords[3] = ctrlPointY;
            coords[4] = segmentStartX;
            coords[5] = segmentStartY;
            previousCommand = pathSegment.command;
        }
    }

    // Approximates an elliptical arc from (x0, y0) to (x1, y1) with cubic Bezier curves.
    public static void drawArc(Path path, float x0, float y0, float x1, float y1, float radiusX, float radiusY, float rotation,
            boolean largeArc, boolean sweepPositive) {
        // Both end points are rotated by the negative rotation and divided by the radii, which
        // turns the ellipse into a unit circle in the primed coordinates.
        double rotationRadians = Math.toRadians(rotation);
        double cos = Math.cos(rotationRadians);
        double sin = Math.sin(rotationRadians);
        double e1x = x0;
        double e1y = y0;
        double rx = radiusX;
        double x0p = (e1y * sin + e1x * cos) / rx;
        double ry = radiusY;
        double y0p = (e1y * cos + -x0 * sin) / ry;
        double endY = y1;
        double x1p = (endY * sin + x1 * cos) / rx;
        double y1p = (endY * cos + -x1 * sin) / ry;
        double dx = x0p - x1p;
        double dy = y0p - y1p;
        double midX = (x0p + x1p) / 2.0;
        double midY = (y0p + y1p) / 2.0;
        // Squared chord length between the two end points in unit-circle space.
        double distanceSquared = dy * dy + dx * dx;
        // Identical end points give no direction for the arc, so nothing is drawn.
        if (distanceSquared == 0.0) {
            Log.w("PathParser", " Points are coincident");
            return;
        }
        // On a unit circle through two points a distance d apart, the center lies sqrt(1 - d²/4)
        // from the midpoint; dividing by d gives this value, which is negative when the radii are
        // too small to reach.
        double discriminant = 1.0 / distanceSquared - 0.25;
        if (discriminant < 0.0) {
            Log.w("PathParser", "Points are too far apart " + distanceSquared);
            // Radii grow by about half the chord length: d² = 9 gives d = 3 and a factor near 1.5,
            // so the recursive call sees a chord just under 2 and a small positive discriminant.
            float adjust = (float) (Math.sqrt(distanceSquared) / 1.99999);
            drawArc(path, x0, y0, x1, y1, radiusX * adjust, adjust * radiusY, rotation, largeArc, sweepPositive);
            return;
        }
        double scale = Math.sqrt(discriminant);
        double scaledDx = scale * dx;
        double scaledDy = scale * dy;
        double centerX;
        double centerY;
        // The two flags pick one of the two possible centers: equal flags put it on one side of
        // the chord and unequal flags on the other.
        if (largeArc == sweepPositive) {
            centerX = midX - scaledDy;
            centerY = midY + scaledDx;
        } else {
            centerX = midX + scaledDy;
            centerY = midY - scaledDx;
        }
        double eta1 = Math.atan2(y0p - centerY, x0p - centerX);
        double sweep = Math.atan2(y1p - centerY, x1p - centerX) - eta1;
        // When the sign of the raw angle difference disagrees with the sweep flag, adding or
        // subtracting a full turn makes the arc go the requested way.
        if (sweepPositive != sweep >= 0.0) {
            if (sweep > 0.0) {
                sweep -= 6.283185307179586;
            } else {
                sweep += 6.283185307179586;
            }
        }
        // The center is scaled back by the radii and rotated by the positive rotation into the
        // original coordinates.
        double stretchedX = centerX * rx;
        double stretchedY = centerY * ry;
        double arcCenterX = stretchedX * cos - stretchedY * sin;
        double arcCenterY = stretchedY * cos + stretchedX * sin;
        // One cubic per π/4 of sweep, rounded up: a sweep of π/2 gives 2 segments and π gives 4.
        int segments = (int) Math.ceil(Math.abs(sweep * 4.0 / Math.PI));
        double cosRotation = Math.cos(rotationRadians);
        double sinRotation = Math.sin(rotationRadians);
        double cosEta1 = Math.cos(eta1);
        double sinEta1 = Math.sin(eta1);
        double negRx = -rx;
        double negRxCos = negRx * cosRotation;
        double rySin = ry * sinRotation;
        // ep1 is the tangent (derivative) of the rotated ellipse at the start angle, used to place
        // the first control point.
        double ep1x = negRxCos * sinEta1 - rySin * cosEta1;
        double negRxSin = negRx * sinRotation;
        double ryCos = ry * cosRotation;
        double anglePerSegment = sweep / segments;
        double ep1y = cosEta1 * ryCos + sinEta1 * negRxSin;
        int i = 0;
        while (i < segments) {
            double eta2 = eta1 + anglePerSegment;
            double sinEta2 = Math.sin(eta2);
            double cosEta2 = Math.cos(eta2);
            // e2 is the point on the ellipse at the segment's end angle and ep2 is its tangent
            // there.
            double e2x = rx * cosRotation * cosEta2 + arcCenterX - rySin * sinEta2;
            double e2y = ryCos * sinEta2 + (rx * sinRotation * cosEta2 + arcCenterY);
            double ep2x = negRxCos * sinEta2 - rySin * cosEta2;
            double ep2y = cosEta2 * ryCos + sinEta2 * negRxSin;
            double delta = eta2 - eta1;
            double tan = Math.tan(delta / 2.0);
            double sinDelta = Math.sin(delta);
            // alpha scales the tangents at both ends by the segment angle to give the
            // control-point distances: control 1 is e1 + alpha·ep1 and control 2 is e2 −
            // alpha·ep2.
            double alpha = (Math.sqrt(tan * 3.0 * tan + 4.0) - 1.0) * sinDelta / 3.0;
            path.rLineTo(0.0f, 0.0f);
            path.cubicTo((float) (ep1x * alpha + e1x), (float) (ep1y * alpha + e1y), (float) (e2x - alpha * ep2x),
                    (float) (e2y - alpha * ep2y), (float) e2x, (float) e2y);
            i++;
            // The end point, angle and tangent of this cubic become the start of the next one.
            e1y = e2y;
            eta1 = eta2;
            ep1y = ep2y;
            e1x = e2x;
            ep1x = ep2x;
        }
    }
}
